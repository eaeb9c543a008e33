/*
 * Callback that destroys the value a future succeeds with and ignores any failure.
 */
package unnamed;

public final class DestroyingFutureCallback implements FutureCallback {
  public DestroyingFutureCallback(Owner owner) {}

  /**
   * The result is cast to Destroyable, so a result of another type throws here.
   */
  @Override
  public final void onSuccess(Object result) {
    ((Destroyable) result).destroy();
  }

  @Override
  public final void onFailure(Throwable t) {}
}
