/*
 * Delivers the outcome of a future to a callback. The constructor stores both, and run calls
 * exactly one of onFailure or onSuccess. A failure the future already records is reported first,
 * and otherwise the value is read through FutureHelper.getDone, with thrown errors reported as
 * failures.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureCallbackRunner implements Runnable {

        public final FutureCallback callback;
        public final Future future;

        @Override
        public final void run() {
            // For an InternalFuture, a recorded failure is reported directly without reading the
            // value.
            if (future instanceof InternalFuture) {
                Throwable th = InternalFutureFailures.tryGetFailure((InternalFuture) future);
                if (th != null) {
                    callback.onFailure(th);
                    return;
                }
            }
            Object p;
            try {
                p = FutureHelper.getDone(future);
            } catch (Error e) {
                callback.onFailure(e);
                return;
            } catch (ExecutionException th2) {
                callback.onFailure(th2.getCause());
                return;
            } catch (RuntimeException e2) {
                callback.onFailure(e2);
                return;
            }
            // Called outside the try block, so an exception thrown by onSuccess propagates to the
            // caller instead of reaching onFailure.
            callback.onSuccess(p);
        }

    public FutureCallbackRunner(Future future, FutureCallback futureCallback) {
        this.future = future;
        this.callback = futureCallback;
    }


    @Override
    public final String toString() {
        // The text names this runner and its callback; the future is left out.
        ToStringHelper stringHelper = ToStringHelpers.of(this);
        stringHelper.addValue(callback);
        return stringHelper.toString();
    }
}
