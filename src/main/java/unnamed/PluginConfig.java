package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the plugin framework: the host package, where plugins are installed (app-private)
 * and where their downloaded files wait (shared storage, hence the storage permission).
 */
public class PluginConfig {

    public static String hostPackageName;

    public static final String PREFS_NAME = "plugin_framework";

    /** Installed plugin files: app-private. */
    public static File getInstallDir(Context context) {
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }

    /** Downloaded plugin files: shared storage when mounted, else the app's files dir. */
    public static File getDownloadDir(Context context) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir("plugins") : null;
        if (root == null) {
            root = new File(context.getFilesDir(), "plugin_download");
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }
}
