/*
 * Forwards each result's data through a ResultSender and logs a RemoteException instead of letting
 * it propagate to the caller.
 */
package unnamed;

import android.os.RemoteException;

/**
 * Only sender is used by onResult; the other constructor values are kept in fields or dropped.
 */
public final class CallbackForwarder implements ResultListener {
    public final ResultSender sender;
    public final ErrorReporter errorReporter;

    @Override
    public final void onResult(ResultData result) {
        try {
            sender.send(result.getData());
        } catch (RemoteException e) {
            Logger.error("", e);
        }
    }

    public CallbackForwarder(Owner owner, ResultSender sender, ErrorReporter errorReporter) {
        this.sender = sender;
        this.errorReporter = errorReporter;
    }
}
