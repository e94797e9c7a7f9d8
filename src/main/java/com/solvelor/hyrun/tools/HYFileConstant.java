package com.solvelor.hyrun.tools;

import android.content.Context;

import java.io.File;

/**
 * Locations of the run module's files, under a folder of the app's external files dir (internal
 * files dir when no external storage is mounted).
 */
public class HYFileConstant {

    public static String ROOT_PATH;
    public static String LOG_PATH;
    /** Marker file; written once the first start-up is done. */
    public static String RES_FIRST_DATA;

    public static boolean isFirstStartUp;

    public boolean sdCardIsExist;

    public HYFileConstant(Context context, String folderName) {
        File base = HYFileHelper.isExistSD(context) ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, folderName);
        ROOT_PATH = root.getAbsolutePath();
        LOG_PATH = new File(root, "log").getAbsolutePath();
        RES_FIRST_DATA = new File(root, "first_data").getAbsolutePath();
    }
}
