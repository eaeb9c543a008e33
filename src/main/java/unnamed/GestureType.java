/*
 * Gesture kinds; parse needs the exact constant name such as "SHAKE", throws
 * IllegalArgumentException for other text and NullPointerException for null.
 */
package unnamed;

public enum GestureType {
    NONE, SHAKE, FLICK;

    public static GestureType parse(String gestureType) {
        return Enum.valueOf(GestureType.class, gestureType);
    }
}
