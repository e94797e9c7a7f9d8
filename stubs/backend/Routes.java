// Backend stand-in for the app's servers: one area's routes.
package backend;

/**
 * One area's server paths. Each area has one class stubs/backend/&lt;Area&gt;Routes.java implementing
 * this; BackendServer.ROUTES lists them all.
 */
public interface Routes {

    /** Registers this area's paths with {@link BackendServer#route(String, String, Handler)}. */
    void register(BackendServer server);
}
