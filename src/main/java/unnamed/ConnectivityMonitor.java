/*
 * Keeps one process-wide monitor that listens for connectivity-change broadcasts and holds weak
 * references to listeners. Its constructor registers a StateReceiver for that broadcast action.
 * notifyStateChanged stores a new state under the lock and pushes it to the owner of each live
 * listener through StateNotifier, dropping entries whose listener was collected. register prunes
 * such entries, adds the listener and posts a StateUpdate for it to the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * holds methods to register ConnectionState notifiers for a Context
 */
public final class ConnectivityMonitor {

    /**
     * Created on the first getInstance call and shared after that.
     */
    public static ConnectivityMonitor instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets iteration run while entries are removed; each iterator walks a
     * snapshot, so removals made during a loop don't disturb it.
     */
    public final CopyOnWriteArrayList receivers = new CopyOnWriteArrayList<>();

    /**
     * Guards state, so a read and a compare-and-set of it don't interleave across threads.
     */
    public final Object lock = new Object();

    //guarded by lock
    public int state = 0;

    public ConnectivityMonitor(Context context) {

        StateReceiver broadcastReceiver = new StateReceiver(this, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        ReceiverUtils.registerReceiver(context, broadcastReceiver, filter);
    }

    /**
     * Synchronized on the class so two threads cannot create two monitors; only the first caller's
     * context is used.
     */
    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    public static void notifyStateChanged(ConnectivityMonitor monitorList, int state) {

        synchronized (monitorList.lock) {
            // Repeating the current state notifies nobody: reporting 1 and then 1 again reaches
            // the listeners once.
            if(monitorList.state == state) return;
            monitorList.state = state;
        }


        // Listeners are notified outside the lock, so a slow listener does not block other state
        // readers.
        Iterator iterator = monitorList.receivers.iterator();
        while (iterator.hasNext()) {
            WeakReference<StateListener> ref = (WeakReference<StateListener>) iterator.next();

            StateListener listener = ref.get();
            if (listener != null) {

                StateNotifier.updateState(listener.owner, state);

            } else {
                //stale receiver
                monitorList.receivers.remove(ref);
            }
        }

    }

    public final int getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * public API
     */
    public final void register(StateListener listener) {

        //remove stale receivers
        Iterator iterator = receivers.iterator();
        // The public register call first drops entries whose listener was collected, so the list
        // doesn't grow with dead references.
        while (iterator.hasNext()) {
            WeakReference<StateListener> ref = (WeakReference<StateListener>) iterator.next();

            StateListener stateListener = ref.get();
            if(stateListener == null) receivers.remove(ref);
        }

        // Held weakly, so the monitor doesn't keep a listener alive; the caller must keep its own
        // strong reference or updates stop.
        receivers.add(new WeakReference<>(listener));

        // Posted to the main looper, so the first update reaches the new listener asynchronously
        // after register returns.
        handler.post(new StateUpdate(this, listener, null));
    }
}
