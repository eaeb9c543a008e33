/*
 * Binder interface whose single method hands back result arrays together with a wrapped value.
 */
package unnamed;

import android.os.IInterface;

public interface AdLoaderInterface extends IInterface {
    void sendResult(ResultArrays adsArrays, WrappedValue result);
}
