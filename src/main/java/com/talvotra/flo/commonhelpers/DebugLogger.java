/*
 * Appends timestamped activity lines to a text file in a debug folder on external storage and logs
 * exceptions to Logcat. AppendActivity gets its file through getLogFile, which gets the folder
 * through getLogDirectory. When storage is not writable, that chain yields null and nothing is
 * written.
 */
package com.talvotra.flo.commonhelpers;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLogger {

    private static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat(
                    "yyyy-MM-dd HH-mm-ss.FFF", Locale.US);

    public static void AppendActivity(String activityName) {
        File logFile = getLogFile("ActivityRecognition_log.txt");
        try {
            if (logFile != null) {
                // Opens the file in append mode, so each call adds to the existing file; the
                // finally block closes the writer even when the append throws.
                BufferedWriter activityLogFile = new BufferedWriter(new FileWriter(logFile, true));
                try {
                    // Each line holds the current Date's toString, the word at, then the activity
                    // name.
                    activityLogFile.append(String.format(Locale.US, "%s at %s \n", new Date().toString(), activityName));
                } finally {
                    activityLogFile.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getLogFile(String filePath) {
        File result = null;
        try {
            File directory = getLogDirectory();
            if (directory != null) {
                result = new File(String.format(Locale.US, "%s/%s", directory, filePath));
                if (!result.exists()) {
                    // A failed create is only logged; the File is still returned, and the writer
                    // later reports any problem as an IOException.
                    if (!result.createNewFile()) {
                        Log.d("NewFileNotSUCCESSFor %s", filePath);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static File getLogDirectory() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // Returns null when the storage root cannot be written; a folder that fails mkdir is still
        // returned.
        if (root.canWrite()) {
            File file = new File(String.format(Locale.US, "%s/%s", root.getAbsolutePath(), "SaveDriveDebug"));
            if (!file.exists()) {
                if (!file.mkdir()) {
                    Log.d("NewFileNotSUCCESSFor %s", "SaveDriveDebug");
                }
            }
            return file;
        }
        return null;
    }


    // Logs the exception and returns the message of its cause, or of the exception itself
    public static String printException(String tag, Exception ex) {
        // The msg: placeholder is returned only for a null exception; a cause or exception without
        // a message yields null.
        String message = "msg:" ;
        if(ex != null) {
            if(ex.getCause() != null) {
                message = ex.getCause().getMessage();
            } else {
                message = ex.getMessage();
            }

            if(ex.getMessage() != null && !ex.getMessage().isEmpty())
                Log.e(tag, ex.getMessage());

            if(ex.toString() != null && !ex.toString().isEmpty())
                Log.e(tag, ex.toString());
        }

        return message;
    }
}
