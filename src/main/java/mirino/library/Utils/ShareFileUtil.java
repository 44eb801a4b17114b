/*
 * Saves a byte array to a file under the app's folder on external storage and opens saved files in
 * other apps. saveFile writes on an AsyncTask and passes the absolute path, or null on failure, to
 * the EvtShareFileUtil callback on the main thread. openFile and openFileChooser turn a path into
 * a FileProvider content URI and start an ACTION_VIEW intent with read permission granted.
 */
package mirino.library.Utils;

import mirino.library.MirinoConfiguracion;
import mirino.library.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ShareFileUtil {
    private Context mContext;
    private EvtShareFileUtil mEvtShareFileUtil;
    /**
     * Copied from the configuration once in the constructor and appended straight to the storage
     * root, so it needs its own leading separator.
     */
    private String FOLDER_APP;

    public ShareFileUtil(Context mContext, EvtShareFileUtil mEvtShareFileUtil, MirinoConfiguracion mConfiguracion) {
        this.mContext = mContext;
        this.mEvtShareFileUtil = mEvtShareFileUtil;
        this.FOLDER_APP = mConfiguracion.FOLDER_APP;
    }

    public interface EvtShareFileUtil {
        public void onEvtFileSaved(String path);
    }

    public void saveFile(final String nameFile, final byte[] bytes) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    String path = "";
                    // From Android Q the app-specific external directory is used, otherwise the
                    // shared external storage root, as in LogsUtil.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        path = mContext.getExternalFilesDir(null).getAbsolutePath() + FOLDER_APP;
                    else
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_APP;

                    File root = new File(path);
                    root.mkdirs();

                    File mFile = new File(root, nameFile);
                    // An existing file with the same name is overwritten.
                    FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
                    mFileOutputStream.write(bytes);
                    mFileOutputStream.close();
                    return mFile.getAbsolutePath();
                } catch (Exception e) {
                    LogsUtil.log("error savefile", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String AbsolutePatch) {
                super.onPostExecute(AbsolutePatch);

                // Called even when saving failed, with null as the path, so the listener must
                // handle null.
                if (mEvtShareFileUtil != null)
                    mEvtShareFileUtil.onEvtFileSaved(AbsolutePatch);
            }
        }.execute();
    }

    /**
     * Uses the context parameter, not the field; any failure, including no app to handle the type,
     * returns false.
     */
    public Boolean openFile(String AbsolutePath, Context mContext) {
        try {
            File file = new File(AbsolutePath);
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app; a file outside its configured paths throws and makes this
            // return false.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);

            String type = mContext.getContentResolver().getType(uri);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void openFileChooser(String AbsolutePath, Context mContext) {
        try {
            File file = new File(AbsolutePath);

            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);

            String type = mContext.getContentResolver().getType(uri);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            intent.setDataAndType(uri, type);
            // Unlike openFile, no new-task flag is added, so the context should be one that can
            // start activities directly, such as an Activity; errors are ignored.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String mTextShare = mContext.getString(R.string.escoge_app_abrir);
            mContext.startActivity(Intent.createChooser(intent, mTextShare));
        } catch (Exception e) {
        }
    }
}
