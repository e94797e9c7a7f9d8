package com.solvelor.hyrun.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the run module.
 */
public class HYFileHelper {

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    public static boolean isExistSD(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the module's folders named by HYFileConstant.
     */
    public static void makeDir(Context context) {
        new File(HYFileConstant.ROOT_PATH).mkdirs();
        new File(HYFileConstant.LOG_PATH).mkdirs();
    }

    /**
     * Writes the first-start marker, so later starts are not first starts.
     */
    public static boolean markFirstStartUpDone() {
        try {
            File marker = new File(HYFileConstant.RES_FIRST_DATA);
            return marker.exists() || marker.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
