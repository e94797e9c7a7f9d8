// Backend stand-in for the app's servers: the answer of one route.
package backend;

/** Answers one route. Runs while holding the server's state lock. */
public interface Handler {

    /**
     * @return the envelope's "data": a JsonElement, any object Gson can write, null, or a {@link Raw}
     *         for a bare byte answer (downloads)
     * @throws ApiError to answer an envelope with errCode != 0
     */
    Object handle(Request req) throws ApiError;
}
