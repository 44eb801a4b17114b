/*
 * Checks runtime permissions for an activity and, when any in a group is missing, starts the
 * system request for that whole group. Each has* method returns true only if every permission in
 * its group is already granted. Otherwise it calls requestPermissions with the group's request
 * code and returns false at once, so the user's answer arrives later in the activity's
 * onRequestPermissionsResult under that code. The String arrays define the groups, and the int
 * constants tell their results apart.
 */
package mirino.library.Utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtil {
    /**
     * Request codes passed to requestPermissions; the activity matches them in
     * onRequestPermissionsResult, so each must stay distinct.
     */
    public static final int PERMISSIONS_ALL = 777;
    public static final int PERMISSIONS_STORAGE = 2234;
    public static final int PERMISSIONS_CALL = 2231;
    public static final int PERMISSIONS_SMS = 882;
    public static final int PERMISSIONS_GPS = 123;

    public static final String[] permissionsGps = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,};
    public static final String[] permissionsStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};
    public static final String[] permissionsSms = {Manifest.permission.READ_SMS,};
    public static final String[] permissionsCall = {Manifest.permission.CALL_PHONE,};
    /**
     * Storage and location only; SMS and phone permissions are not part of this group.
     */
    public static final String[] permissionsAll = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,};

    public static boolean hasAllPermissions(AppCompatActivity mActivity) {
        for (int a = 0; a < permissionsAll.length; a++)
            if (ContextCompat.checkSelfPermission(mActivity, permissionsAll[a]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, permissionsAll, PERMISSIONS_ALL);
                return false;
            }
        return true;
    }

    public static boolean hasPermissionsGps(AppCompatActivity mActivity) {
        // Both fine and coarse location must be granted; if either is missing, both are requested.
        if (ContextCompat.checkSelfPermission(mActivity, permissionsGps[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, permissionsGps[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(mActivity, permissionsGps, PERMISSIONS_GPS);
            return false;
        }
    }

    public static boolean hasPermissionsSms(AppCompatActivity mActivity) {
        // A false result means a prompt was started, not that the user refused.
        if (ContextCompat.checkSelfPermission(mActivity, permissionsSms[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, permissionsSms, PERMISSIONS_SMS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as the overload above; an AppCompatActivity argument resolves to that overload
     * because it is the more specific type.
     */
    public static boolean hasPermissionsGps(FragmentActivity mActivity) {
        if (ContextCompat.checkSelfPermission(mActivity, permissionsGps[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, permissionsGps[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(mActivity, permissionsGps, PERMISSIONS_GPS);
            return false;
        }
    }

    public static boolean hasPermissionsStorage(AppCompatActivity mActivity) {
        // Needs both write and read external storage granted.
        if (ContextCompat.checkSelfPermission(mActivity, permissionsStorage[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, permissionsStorage[1]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(mActivity, permissionsStorage, PERMISSIONS_STORAGE);
            return false;
        }
    }

    public static boolean hasPermissionsCall(AppCompatActivity mActivity) {
        if (ContextCompat.checkSelfPermission(mActivity, permissionsCall[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, permissionsCall, PERMISSIONS_CALL);
            return false;
        } else {
            return true;
        }
    }
}
