/*
 * When run, hands the stored listener to the executor that Dispatcher returns for the task's
 * owner, so the listener runs on that executor.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final Task task;
    public final Listener listener;

    public CallbackRunnable(Task task, Listener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Task task = this.task;
        Listener result = listener;
        Dispatcher.getExecutor(task.owner).execute(result);
    }
}
