// Backend stand-in for the app's servers: an answer without the envelope.
package backend;

/** A bare answer without the envelope, e.g. a file download. */
public class Raw {

    public final byte[] bytes;
    public final String contentType;

    public Raw(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }
}
