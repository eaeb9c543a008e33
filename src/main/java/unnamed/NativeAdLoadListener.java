/*
 * Handles the success and failure callbacks of a native ad load. On success it hands loader data
 * to the ad, notifies the listener and schedules a z85 task on the loader's executor; on failure
 * it converts the error, records it, schedules an a95 task and notifies the listener. Each path
 * then reports a response built in responseBuilder with L0 set to true or false: through
 * requestWrapper when the sb2.c flag is on and a wrapper exists, otherwise through the loader's
 * tracker.
 */
package unnamed;

public final class NativeAdLoadListener implements ng6 {
    public final u85 listener;
    public final c95 loader;
    public final ry5 requestWrapper;
    public final gy5 responseBuilder;
    public final n84 errorHandler;

    public NativeAdLoadListener(c95 loader, u85 listener, ry5 requestWrapper, gy5 responseBuilder, n84 errorHandler) {
        this.loader = loader;
        this.listener = listener;
        this.requestWrapper = requestWrapper;
        this.responseBuilder = responseBuilder;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void b(Object result) {
        wr3 ad = (wr3)result;
        Object lock = loader;
        // The whole success path holds the loader's monitor, so it cannot interleave with other
        // code that synchronizes on the same loader.
        synchronized(lock) {
            ad.e().a(c95.d(loader).d());
            this.listener.b(ad);
            c95.c(this.loader).c().execute(new z85(this));
            // The wrapper route returns early, so the tracker route below runs only when the flag
            // is off or requestWrapper is null.
            if ((Boolean)sb2.c.e()) {
                if (requestWrapper != null) {
                    requestWrapper.f(ad.g().b);
                    requestWrapper.e(ad.c().h());
                    responseBuilder.L0(true);
                    requestWrapper.a(responseBuilder);
                    requestWrapper.g();
                    return;
                }
            }

            ty5 tracker = c95.e(this.loader);
            responseBuilder.b(ad.g().b);
            responseBuilder.T(ad.c().h());
            responseBuilder.L0(true);
            tracker.b(responseBuilder.l());
        }
    }

    @Override
    public final void a(Throwable error) {
        hm4 failure = errorHandler.a().a(error);
        errorHandler.b().h(failure);
        c95.c(loader).c().execute(new a95(this, failure));
        kt5.b(failure.m, error, "NativeAdLoader.onFailure");
        this.listener.a();
        // Same route choice as on success, with L0(false) and the error recorded instead of the ad
        // data.
        if ((Boolean)sb2.c.e()) {
            if (requestWrapper != null) {
                requestWrapper.c(failure);
                responseBuilder.c(error);
                responseBuilder.L0(false);
                requestWrapper.a(responseBuilder);
                requestWrapper.g();
                return;
            }
        }

        ty5 tracker = c95.e(loader);
        responseBuilder.h(failure);
        responseBuilder.c(error);
        responseBuilder.L0(false);
        tracker.b(responseBuilder.l());
    }
}
