/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an operation that may finish later: resolved with a value or rejected with an
 * exception. Handlers added after it has finished run at once.
 */
public class Future<T> {

    private boolean finished;
    private T result;
    private Exception exception;
    private final List<Runnable> handlers = new ArrayList<>();

    Future() {
    }

    void finish(T result, Exception exception) {
        List<Runnable> pending;
        synchronized (this) {
            if (finished) {
                throw new IllegalStateException("The future has already finished.");
            }
            finished = true;
            this.result = result;
            this.exception = exception;
            pending = new ArrayList<>(handlers);
            handlers.clear();
            notifyAll();
        }
        for (Runnable handler : pending) {
            handler.run();
        }
    }

    private void whenFinished(Runnable handler) {
        synchronized (this) {
            if (!finished) {
                handlers.add(handler);
                return;
            }
        }
        handler.run();
    }

    /** Runs resolve with the value. The returned future finishes as this one, or fails if resolve throws. */
    public Future<T> then(IAction1<T> resolve) {
        Promise<T> next = new Promise<>();
        whenFinished(() -> {
            if (exception != null) {
                next.reject(exception);
                return;
            }
            try {
                resolve.invoke(result);
                next.resolve(result);
            } catch (Exception e) {
                next.reject(e);
            }
        });
        return next;
    }

    /**
     * Chains the future that resolve returns. On failure reject is told and the returned future
     * fails with the same exception.
     */
    public <R> Future<R> then(IFunction1<T, Future<R>> resolve, IAction1<Exception> reject) {
        Promise<R> next = new Promise<>();
        whenFinished(() -> {
            if (exception != null) {
                reject.invoke(exception);
                next.reject(exception);
                return;
            }
            Future<R> chained;
            try {
                chained = resolve.invoke(result);
            } catch (Exception e) {
                reject.invoke(e);
                next.reject(e);
                return;
            }
            chained.whenFinished(() -> next.finish(chained.result, chained.exception));
        });
        return next;
    }

    /** Runs reject if this future fails. The returned future finishes as this one. */
    public Future<T> fail(IAction1<Exception> reject) {
        Promise<T> next = new Promise<>();
        whenFinished(() -> {
            if (exception != null) {
                reject.invoke(exception);
            }
            next.finish(result, exception);
        });
        return next;
    }

    /** Blocks until finished; returns the value or throws the failure. */
    public T waitForResult() {
        synchronized (this) {
            while (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        if (exception != null) {
            throw exception instanceof RuntimeException ? (RuntimeException) exception : new RuntimeException(exception);
        }
        return result;
    }
}
