/*
 * Binder interface for the IObjectWrapper descriptor; its stub registers that descriptor, and wrap
 * turns an IBinder into an ObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {

    abstract class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Null gives null; a binder in the same process returns its own local implementation, and
         * otherwise calls go through an ObjectWrapperProxy over the binder.
         */
        public static ObjectWrapper wrap(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface query = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (query instanceof ObjectWrapper) {
                    return (ObjectWrapper) query;
                } else {
                    return new ObjectWrapperProxy(binder);
                }
            }
        }
    }
}
