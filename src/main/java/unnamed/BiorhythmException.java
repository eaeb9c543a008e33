/*
 * Checked, so every caller of the BiorhythmContext and Biorhythm constructors must catch it or
 * pass it on.
 */
package unnamed;

/**
 * Input that a biorhythm can't be calculated from.
 */
public class BiorhythmException extends Exception {
    public BiorhythmException(String message) {
        super(message);
    }
}
