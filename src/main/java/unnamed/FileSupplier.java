package unnamed;

import java.io.File;

/**
 * Supplies a file.
 */
public interface FileSupplier {
    /**
     * This interface sets no rule on null results or repeated calls.
     */
    File getFile();
}
