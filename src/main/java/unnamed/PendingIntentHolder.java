/*
 * Mutable slot for one PendingIntent, null until setPendingIntent is called.
 */
package unnamed;

import android.app.PendingIntent;

public final class PendingIntentHolder {
    public PendingIntent pendingIntent;

    public final void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
