// Backend stand-in for the app's servers: the error a route answers with.
package backend;

/** Thrown by a handler: the answer becomes {"errCode":code,"errMsg":message,"data":null}. */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
