/*
 * Biorhythm averages only the Primary curves.
 */
package unnamed;

/**
 * Primary curves are the four biorhythms of a contact; the average and the moon phase are
 * secondary.
 */
public enum CurveCategory {
    Primary, Secondary
}
