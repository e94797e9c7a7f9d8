package unnamed;

/**
 * Answer of the plugin update check: whether a newer file than the given version exists, its
 * version, size in bytes and download path.
 */
public class PluginUpdateInfo {

    public boolean hasUpdate;
    public double version;
    public int size;
    public String url;
}
