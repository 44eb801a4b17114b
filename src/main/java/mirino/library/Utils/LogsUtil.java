/*
 * Writes debug messages to Logcat and adds timestamped entries to a per-day text file on external
 * storage. The log overloads all lead to log(String, String), which prints only while
 * Utilss.IS_DEBUG is set. logFile runs writeFile on an AsyncTask and, if that fails, tries once
 * more on the main thread. writeFile picks the folder, reads any existing file through readFile,
 * and rewrites it with the new entry stamped by getDate and isOnline; getNameLog names today's
 * file, and getPath uses it so callers can find the same file.
 */
package mirino.library.Utils;

import mirino.library.Api.NetWorkState;
import mirino.library.Utilss;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogsUtil {
    /**
     * Appended straight to the storage root, so its leading and trailing slashes separate it from
     * the root and from the file name.
     */
    public final static String FOLDER_LOGS = "/MiriNoLogs/";
    /**
     * Created lazily by isOnline on the first file write, then reused by every later write.
     */
    private static NetWorkState mNetWorkState;

    public static void log(String TAG, String string) {
        try {
            if (Utilss.IS_DEBUG) {
                // Every debug message goes out at error level; nothing is printed when
                // Utilss.IS_DEBUG is false.
                Log.e(TAG, string);
            }
        } catch (Exception e) {
        }
    }

    public static void log(String TAG, Exception exception) {
        try {
            if (Utilss.IS_DEBUG) {
                if (exception != null) {
                    // If getMessage() returns null, toString() throws here, and the catch logs a
                    // generic line under the tag prefixed with "-->" instead.
                    log(TAG, exception.getMessage().toString());
                }
            }
        } catch (Exception e) {
            log("-->" + TAG, "error al escribir el Log (" + TAG + ") ");
        }
    }

    public static void log(String TAG, Class c, Exception exception) {
        try {
            if (Utilss.IS_DEBUG) {
                // String concatenation calls the exception's toString(), so the output holds its
                // class name as well as its message.
                if (exception != null)
                    log(TAG, " (" + c.toString() + ") -- " + exception);
                else
                    log(TAG, " (" + c.toString() + ") -- error desconocido");
            }
        } catch (Exception e) {
            log("--> log class", "error al escribir el Log (" + TAG + ") ");
        }
    }

    public static void log(Class c, Exception exception) {
        String TAG = "";
        try {
            // Class.toString() gives "class " plus the full name, and that becomes the tag; a null
            // exception message falls to the catch as in log(String, Exception).
            TAG = c.toString();
            if (Utilss.IS_DEBUG) {
                if (exception != null) {
                    log(TAG, exception.getMessage().toString());
                }
            }
        } catch (Exception e) {
            log("--> log class", "error al escribir el Log (" + TAG + ") ");
        }
    }

    public static void log(Class c, String text) {
        String TAG = "";
        try {
            TAG = c.toString();
        } catch (Exception e) {
            log("--> log class", "error al escribir el Log (" + TAG + ") ");
        }
    }

    public static void logFile(final Context mContext, final String text) {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // Runs off the main thread; "" marks success and null marks failure for
                        // onPostExecute.
                        if (writeFile(mContext, getNameLog(), text) != null) {
                            return "";
                        } else
                            return null;
                    } catch (Exception e) {
                        LogsUtil.log("error logFile back", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // On failure the write is tried once more, now on the main thread, with the
                    // same text.
                    if (s == null)
                        writeFile(mContext, getNameLog(), text);
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    public static void logFile(final Context mContext, final String text, final Exception mException) {
        try {
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // Stays "?" when no exception is given or getMessage() throws; a null
                        // message is concatenated as "null".
                        String exception = "?";
                        try {
                            if (mException != null)
                                exception = mException.getMessage();
                        } catch (Exception e) {

                        }

                        if (writeFile(mContext, getNameLog(), text + " \nException:" + exception) != null) {
                            return "";
                        } else
                            return null;
                    } catch (Exception e) {
                        LogsUtil.log("error logFile back", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // The retry writes only the text, without the exception line added in the
                    // background attempt.
                    if (s == null)
                        writeFile(mContext, getNameLog(), text);
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    private static File writeFile(Context mContext, String nameLog, String text) {
        try {
            String path = "";
            // From Android Q the app-specific external directory is used; older versions write
            // under the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                path = mContext.getExternalFilesDir(null).getAbsolutePath() + FOLDER_LOGS;
            else
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_LOGS;

            File root = new File(path);
            root.mkdirs();
            File gpxfile = new File(root, nameLog);

            String mTextOld = "";
            // The file is rewritten whole instead of opened for append, so the existing content is
            // read first and written back ahead of the new entry.
            if (gpxfile.exists())
                mTextOld = readFile(gpxfile);

            String isOnLine = " isOnline:" + isOnline(mContext);

            FileWriter writer = new FileWriter(gpxfile);
            // Each entry is a header of date and online flag, e.g. the date followed by "
            // isOnline:true", then the text on its own line and a blank line.
            String textNew = mTextOld + getDate() + isOnLine + "\n" + text + "\n\n";
            writer.write(textNew);
            writer.close();

            return gpxfile;
        } catch (Exception e) {
            // Any failure, including a missing external directory, ends here and returns null,
            // which logFile treats as a failed write.
            log("error writedLog", e);
        }
        return null;
    }

    private static boolean isOnline(Context mContext) {
        if (mNetWorkState == null)
            mNetWorkState = new NetWorkState();
        return mNetWorkState.isOnLine(mContext);
    }

    private static String getDate() {
        try {
            // The pattern gives a 12-hour clock with an AM/PM marker in the default locale; on an
            // exception null is returned and shows as "null" in the entry.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a");
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date());
            return mSimpleDateFormat.format(mCalendar.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    private static String getNameLog() {
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date());
            // One file per calendar day: every write on the same day goes to the same
            // yyyy-MM-dd.txt file.
            return mSimpleDateFormat.format(mCalendar.getTime()) + ".txt";
        } catch (Exception e) {
            return null;
        }
    }

    public static String readFile(File file) {
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // readLine strips line endings, so each line is ended again with a newline, including
            // the last one.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

            return text.toString();
        } catch (Exception e) {
            log("error readFile", e);
            // A read failure yields an empty string, not null.
            return "";
        }
    }

    /**
     * Builds today's log path the same way writeFile does and creates the folder but not the file,
     * so the returned path may not exist yet; returns "" on failure.
     */
    public static String getPath(Context mContext) {
        try {
            String path = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                path = mContext.getExternalFilesDir(null).getAbsolutePath() + FOLDER_LOGS;
            else
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_LOGS;

            File root = new File(path);
            root.mkdirs();
            File gpxfile = new File(root, getNameLog());
            return gpxfile.getAbsolutePath();
        } catch (Exception e) {
            log("error readFile", e);
            return "";
        }
    }

    public static void print(String msg, Exception e) {
        try {
            log("error print e", msg);
            // Only msg goes through the IS_DEBUG check; the stack trace is printed to standard
            // error on every call.
            e.printStackTrace();
        } catch (Exception ee) {

        }
    }

    public static void print(Exception e) {
        try {
            e.printStackTrace();
        } catch (Exception ee) {

        }
    }
}
