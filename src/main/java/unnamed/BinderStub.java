/*
 * Binder base that registers itself under an interface descriptor and sends incoming transactions
 * to dispatchTransaction. Application codes must carry the matching interface token. System codes
 * go to the framework Binder first and reach dispatchTransaction only if Binder does not handle
 * them.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descript) {
        // attachInterface lets queryLocalInterface return this object for the descriptor, so
        // callers in the same process talk to it directly.
        attachInterface(this, descript);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above the last call transaction are system transactions handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
