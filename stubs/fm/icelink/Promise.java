/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** A future finished by its owner. */
public class Promise<T> extends Future<T> {

    public Promise() {
    }

    public void resolve(T result) {
        finish(result, null);
    }

    public void reject(Exception exception) {
        finish(null, exception);
    }

    /** The future that function returns, or a failed one if function throws. */
    public static <T> Future<T> wrapPromise(IFunction0<Future<T>> function) {
        try {
            return function.invoke();
        } catch (Exception e) {
            return rejectNow(e);
        }
    }

    public static <T> Future<T> resolveNow() {
        Promise<T> promise = new Promise<>();
        promise.resolve(null);
        return promise;
    }

    static <T> Future<T> resolveNow(T result) {
        Promise<T> promise = new Promise<>();
        promise.resolve(result);
        return promise;
    }

    static <T> Future<T> rejectNow(Exception exception) {
        Promise<T> promise = new Promise<>();
        promise.reject(exception);
        return promise;
    }
}
