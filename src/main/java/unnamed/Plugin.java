package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * A plugin known to the framework: its installed file and installed version (0 = not installed),
 * and the downloaded file waiting to be installed with its version.
 */
public class Plugin {

    private final Context context;
    private final String name;

    public Plugin(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public File getInstalledFile() {
        return new File(PluginConfig.getInstallDir(context), name + ".apk");
    }

    public File getDownloadFile() {
        return new File(PluginConfig.getDownloadDir(context), name + ".apk");
    }

    public double getVersion() {
        return Double.longBitsToDouble(prefs().getLong(name + "_version", 0L));
    }

    public double getDownloadVersion() {
        return Double.longBitsToDouble(prefs().getLong(name + "_download_version", 0L));
    }

    public void setVersion(double version) {
        prefs().edit().putLong(name + "_version", Double.doubleToLongBits(version)).apply();
    }

    public void setDownloadVersion(double version) {
        prefs().edit().putLong(name + "_download_version", Double.doubleToLongBits(version)).apply();
    }

    /**
     * @param version  the version asked for
     * @param exact    true: exactly that version; false: that version or newer
     */
    public boolean isInstalled(double version, boolean exact) {
        double installed = getVersion();
        if (installed <= 0 || !getInstalledFile().exists()) {
            return false;
        }
        return exact ? installed == version : installed >= version;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PluginConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
