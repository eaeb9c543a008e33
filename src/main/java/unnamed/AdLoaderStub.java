/*
 * Maps incoming binder transactions to the abstract ad loader methods by transaction code. Codes 1
 * and 5 read a typed request from the parcel, with code 5 also reading an int, then call
 * checkConsumed and submit. Codes 2 to 4 call a getter and write the value after the no-exception
 * header. Any other code returns false, which tells the binder layer the call was not handled.
 */
package unnamed;

import android.os.Parcel;

public abstract class AdLoaderStub extends AdsBinder implements AdLoaderService {

    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    public final boolean dispatchCall(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                RequestParcel request = (RequestParcel) ParcelCodec.readTyped(data, RequestParcel.CREATOR);
                ParcelCodec.checkConsumed(data);
                submitRequest(request);
                // The no-exception header comes before any payload, because the caller reads the
                // header first.
                reply.writeNoException();
                break;
            case 2:
                String firstText = getFirstText();
                reply.writeNoException();
                reply.writeString(firstText);
                break;
            case 3:
                boolean flag = getFlag();
                reply.writeNoException();
                ParcelCodec.writeBoolean(reply, flag);
                break;
            case 4:
                String secondText = getSecondText();
                reply.writeNoException();
                reply.writeString(secondText);
                break;
            case 5:
                RequestParcel batchRequest = (RequestParcel) ParcelCodec.readTyped(data, RequestParcel.CREATOR);
                int readInt = data.readInt();
                ParcelCodec.checkConsumed(data);
                submitRequests(batchRequest, readInt);
                reply.writeNoException();
                break;
            default:
                return false;
        }
        return true;
    }
}
