/*
 * Function that logs an error naming the adapter given at construction and returns null on every
 * call.
 */
package unnamed;

public final class ErrorLoggingFunction implements ValueFunction {
        public final String adapterName;

        @Override
        public final Object apply(Object th) {
            // The argument passed to apply is not read.
            String str = this.adapterName;
            AdLog.logError("Error calling adapter: ".concat(String.valueOf(str)));
            return null;
        }

    public ErrorLoggingFunction(String adapterName) {
        this.adapterName = adapterName;
    }
}
