package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Hooks the plugin framework into the host: attach keeps the host's context, init registers the
 * reader plugin.
 */
public class PluginInitializer {

    private static Context hostContext;

    public static void attach(Application application, Context context) {
        hostContext = context != null ? context : application;
    }

    public static void init(Application application) {
        PluginManager.addPlugin(new Plugin(hostContext != null ? hostContext : application, PluginManager.PLUGIN_IREADER));
    }
}
