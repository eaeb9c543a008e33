/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package unnamed;

/**
 * A request for curve values that can't be answered, such as no points at all.
 */
public class MalformedRequestException extends Exception {
    public MalformedRequestException(String message) {
        super(message);
    }
}
