/*
 * Callback that ignores the flag value and asks its target to update on each notification.
 */
package unnamed;

public final class FlagListener implements FlagCallback {
    public final UpdateTarget target;

    public FlagListener(UpdateTarget target) {
        this.target = target;
    }

    @Override
    public final void onFlag(boolean value) {
        this.target.update();
    }
}
