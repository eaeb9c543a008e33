/*
 * Event callback that holds its e94 only weakly. Each event calls z0 on e94.B(owner); when flag W8
 * is on, it also calls v on e94.D(owner), and q as well when the sccg parameter is non-empty.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ViewEventListener implements fi2 {
    public final WeakReference<e94> ownerRef;

    public ViewEventListener(e94 owner, a94 marker) {
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void a(Object source, Map params) {
        e94 owner = ownerRef.get();
        // Returns quietly once the owner has been garbage-collected.
        if (owner == null) {
            return;
        }
        e94.B(owner).z0();
        u92 flag = ca2.W8;
        if ((Boolean)oz1.c().b(flag)) {
            e94.D(owner).v();
            if (!TextUtils.isEmpty((CharSequence)params.get("sccg"))) {
                e94.D(owner).q();
            }
        }

    }
}
