package unnamed;

public final class CoroutineStarter {

    /**
     * Default-argument bridge: bit 4 of mask means onCancellation was omitted, so it becomes null,
     * and obj is ignored. With mask 4 the handler is dropped; with mask 0 it is kept.
     */
    public static void startCoroutineCancellable$default(uo $this$startCoroutineCancellable, Object receiver, pe completion, go onCancellation, int mask, Object obj) {
        if ((mask & 4) != 0) {
            onCancellation = null;
        }

        CoroutineStarter.startCoroutineCancellable($this$startCoroutineCancellable, receiver, completion, onCancellation);
    }

    /**
     * Creates the coroutine from the receiver and completion and resumes it through
     * its interceptor; a startup failure is passed to the completion.
     */
    public static final <R, T> void startCoroutineCancellable(uo<? super R, ? super pe<? super T>, ? extends Object> $this$startCoroutineCancellable, R receiver, pe<? super T> completion, go<? super Throwable, wn0> onCancellation) {
        // A failure while creating or first resuming the coroutine is passed to completion and
        // then rethrown.
        try {
            pe cont = tt.b(tt.a($this$startCoroutineCancellable, receiver, completion));
            fd0.a companion = fd0.m;
            vi.b(cont, fd0.a(wn0.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Resumes the intercepted continuation with Unit; a failure is passed to onCompletion.
     */
    public static final void resumeWithUnit(pe<? super wn0> $this$resumeWithUnit, pe<?> onCompletion) {
        try {
            pe cont = tt.b($this$resumeWithUnit);
            fd0.a companion = fd0.m;
            vi.c(cont, fd0.a(wn0.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(onCompletion, e);
        }
    }

    /**
     * Resumes the continuation with the given failure, then rethrows it.
     */
    public static final void resumeWithException(pe<?> $this$resumeWithException, Throwable exception) {
        try {
            fd0.a companion = fd0.m;
            $this$resumeWithException.e(fd0.a(id0.a(exception)));
            // The exception is rethrown after resuming so the caller also sees the failure.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write throw sneakyThrow(...) so the compiler treats that
        // path as ending; the method itself never returns.
        throw (T) thrown;
    }
}
