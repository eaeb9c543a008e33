/*
 * Runnable that records its timestamp through the owner host's recorder, then clears the owner's
 * pending field.
 */
package unnamed;

public final class CleanupTask implements Runnable {
    public final TimedOwner owner;
    public final long timestamp;

    public CleanupTask(TimedOwner owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.owner.host.getRecorder().record(this.timestamp);
        this.owner.pending = null;
    }
}
