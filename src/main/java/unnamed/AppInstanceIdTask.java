/*
 * Fetches an app instance id from a remote analytics service if analytics storage consent is
 * granted, and stores it in both the identity and the settings. If consent is denied, the stored
 * id is cleared to null instead. The finally block hands instanceId to the callback on every path.
 * So the callback gets null when consent is denied, the service is missing, the service returns
 * null or the remote call throws.
 */
package unnamed;

import android.os.RemoteException;

public final class AppInstanceIdTask implements Runnable {
    public final ResultCallback callback;
    public final AppRequest request;
    public final ServiceClient owner;

    public AppInstanceIdTask(ServiceClient client, AppRequest request, ResultCallback callback) {
        this.owner = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppComponent app;
        String instanceId = null;
        try {
            try {
                if (this.owner.app.getSettings().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    ServiceClient client = this.owner;
                    AnalyticsService service = ServiceClient.getService(client);
                    if (service == null) {
                        this.owner.app.getLog().error().log("Failed to get app instance id");
                    } else {
                        Require.nonNull(this.request);
                        instanceId = service.getAppInstanceId(this.request);
                        // A null id from the service leaves the stored identity and settings as
                        // they were, but onRequestDone is still called.
                        if (instanceId != null) {
                            this.owner.app.getIdentity().setInstanceId(instanceId);
                            this.owner.app.getSettings().instanceId.set(instanceId);
                        }
                        ServiceClient.onRequestDone(this.owner);
                    }
                } else {
                    this.owner.app.getLog().info().log("Analytics storage consent denied; will not get app instance id");
                    this.owner.app.getIdentity().setInstanceId(null);
                    this.owner.app.getSettings().instanceId.set(null);
                }
            } catch (RemoteException e) {
                this.owner.app.getLog().error().logWithArg("Failed to get app instance id", e);
            }
        } finally {
            app = this.owner.app;
            // Runs even when an unchecked exception escapes, so the callback is never skipped. In
            // that case it receives null.
            app.getUtils().deliverResult(callback, instanceId);
        }
    }
}
