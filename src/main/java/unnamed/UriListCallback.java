/*
 * Result callback for a list of URIs. On success it stores the URIs on the host and reports them.
 * Then, if the host is active or forceUpdate is set, it pings each URI. A failure is reported as
 * an internal error message. A RemoteException from reporting or storing is logged, not rethrown.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import java.util.List;

import javax.annotation.Nonnull;

public final class UriListCallback implements ResultListener {
    public final UriProcessor host;
    public final UriReporter logger;
    public final boolean forceUpdate;

    public UriListCallback(UriProcessor host, UriReporter logger, boolean forceUpdate) {
        this.host = host;
        this.logger = logger;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void onSuccess(@Nonnull Object result) {
        List data = (List) result;
        try {
            UriProcessor.storeUris(this.host, data);
            this.logger.reportUris(data);
            // A RemoteException partway through the loop ends it, so the remaining URIs are not
            // pinged.
            if (UriProcessor.isActive(this.host) || this.forceUpdate) {
                for (Uri uri : (List<Uri>) data) {
                    if (this.host.shouldDecorate(uri)) {
                        // URIs the host wants decorated get the host's token and "1" added before
                        // the ping. Others are pinged unchanged only while the PLAIN_URI_PING flag
                        // is true.
                        Uri decorated = UriProcessor.decorate(this.host, uri, UriProcessor.getToken(this.host), "1");
                        UriProcessor.getPinger(this.host).ping(decorated.toString(), null);
                    } else if (((Boolean) FlagStore.getInstance().read(Flags.PLAIN_URI_PING)).booleanValue()) {
                        UriProcessor.getPinger(this.host).ping(uri.toString(), null);
                    }
                }
            }
        } catch (RemoteException e) {
            Logging.error("", e);
        }
    }

    @Override
    public final void onFailure(Throwable thr) {
        try {
            this.logger.reportError("Internal error: " + thr.getMessage());
        } catch (RemoteException e) {
            Logging.error("", e);
        }
    }
}
