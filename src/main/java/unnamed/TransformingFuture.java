/*
 * Future that, when run after its input finishes, applies the function to the input's value and
 * passes the outcome to setResult. If the input was cancelled or failed, that outcome is copied to
 * this future and the function is not called. The input and function references are cleared once
 * used or when this future completes, so a later run returns without doing anything.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.annotation.CheckForNull;

public abstract class TransformingFuture extends SettableFutureBase implements Runnable {
    public static final int INITIAL_STATE = 0;

    @CheckForNull
    public PendingFuture inputFuture;

    @CheckForNull
    public Object function;

    public TransformingFuture(PendingFuture inputFuture, Object function) {
        inputFuture.getClass();
        this.inputFuture = inputFuture;
        function.getClass();
        this.function = function;
    }

    @Override
    public final void run() {
        PendingFuture inputFuture = this.inputFuture;
        Object function = this.function;
        // The non-short-circuit | evaluates all three tests, and any true one exits: this future
        // cancelled, a run already started, or the future already completed.
        if (isCancelled() | (inputFuture == null) | (function == null)) {
            return;
        }
        // Clearing inputFuture before the transform marks the run as started, so a repeated run
        // returns early.
        this.inputFuture = null;
        if (inputFuture.isCancelled()) {
            setFrom(inputFuture);
            return;
        }
        Object input;
        try {
            input = FutureHelpers.getDone(inputFuture);
        } catch (CancellationException e) {
            cancel(false);
            return;
        } catch (ExecutionException e) {
            fail(e.getCause());
            return;
        } catch (RuntimeException e) {
            fail(e);
            return;
        } catch (Error e) {
            fail(e);
            return;
        }
        Object transform;
        try {
            transform = doTransform(function, input);
        } catch (Throwable e) {
            try {
                ThrowableChecks.inspect(e);
                fail(e);
            } finally {
                this.function = null;
            }
            return;
        }
        this.function = null;
        setResult(transform);
    }

    public abstract Object doTransform(Object function, Object input) throws Exception;

    public abstract void setResult(Object result);

    @Override
    public final void onCompleted() {
        // Cancellation is passed on to the input while it is still set, and only then are both
        // references dropped.
        propagateCancel(inputFuture);
        this.inputFuture = null;
        this.function = null;
    }

    @Override
    @CheckForNull
    public final String describePending() {
        String superFutureText;
        PendingFuture inputFuture = this.inputFuture;
        Object function = this.function;
        String superPendingFutureString = super.describePending();
        // With both input and function set, the result reads "inputFuture=[...], function=[...]".
        // Once the function is cleared, it is the input text plus the base description, or null if
        // the base has none.
        String inputFutureText = inputFuture != null ? "inputFuture=[" + inputFuture.toString() + "], " : "";
        if (function != null) {
            superFutureText = inputFutureText + "function=[" + function.toString() + "]";
        } else {
            superFutureText = superPendingFutureString != null ? inputFutureText.concat(superPendingFutureString) : null;
        }
        return superFutureText;
    }
}
