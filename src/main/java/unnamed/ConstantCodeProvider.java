/*
 * Task source with the fixed code 52. Its start wraps a new DefaultResult with
 * FutureHelpers.immediate.
 */
package unnamed;

public final class ConstantCodeProvider implements CodedTaskSource {
    @Override
    public final int getCode() {
        return 52;
    }

    @Override
    public final PendingFuture start() {
        return FutureHelpers.immediate(new DefaultResult());
    }
}
