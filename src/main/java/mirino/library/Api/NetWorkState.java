/*
 * Reports whether the device has an active Wi-Fi or cellular network. On API 23 and newer it
 * checks NetworkCapabilities; on older versions it checks the NetworkInfo type.
 */
package mirino.library.Api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkState {

    public NetWorkState() {
    }

    /**
     * Only the transport type of the active network is checked, not whether that network actually
     * reaches the internet.
     */
    public boolean isOnLine(Context cOnTexto) {
        boolean TodoOk = false;
        ConnectivityManager cMan = (ConnectivityManager) cOnTexto
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo anInfo = null;
        // On API 23+, no active network or null capabilities keep the type offline and the result
        // false. An active network with some other transport, such as Ethernet, also stays offline
        // and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int CONNECTIVITY_TYPE_OFFLINE = 0;
            final int CONNECTIVITY_TYPE_WIFI = 1;
            final int CONNECTIVITY_TYPE_MOBILE = 2;
            int connectivityType = CONNECTIVITY_TYPE_OFFLINE;
            if (cMan != null) {
                Network network = cMan.getActiveNetwork();
                NetworkCapabilities nc = cMan.getNetworkCapabilities(network);
                if (nc == null) {
                    connectivityType = CONNECTIVITY_TYPE_OFFLINE;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    connectivityType = CONNECTIVITY_TYPE_WIFI;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    connectivityType = CONNECTIVITY_TYPE_MOBILE;
                }
            }
            switch (connectivityType) {
                case CONNECTIVITY_TYPE_OFFLINE:
                    TodoOk = false;
                    break;
                case CONNECTIVITY_TYPE_MOBILE:
                case CONNECTIVITY_TYPE_WIFI:
                    TodoOk = true;
                    break;
            }
        } else {
            if (cMan != null) {
                anInfo = cMan.getActiveNetworkInfo();
            }

            if (anInfo != null) {
                if (anInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    TodoOk = true;
                } else if (anInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TodoOk = true;
                }
            }
        }
        return TodoOk;
    }

}
