/*
 * Keeps one process-wide map from plugin name to plugin, guarded by the class lock for both calls;
 * adding a plugin whose name is already present replaces the earlier one.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the plugins the framework knows, by name.
 */
public class PluginManager {

    public static final String PLUGIN_IREADER = "plugin_ireader";

    private static final Map<String, Plugin> plugins = new HashMap<>();

    public static synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public static synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }
}
