/*
 * Each constant carries its period in days, its category, a default ARGB colour and a label string
 * resource. The enum's order is the order in which the widget lists the curves.
 */
package unnamed;

import com.dorvelor.biorhythm.R;

/**
 * The kinds of curve, with their period in days. The name is the key of the curve in the curve
 * list and colour preferences.
 */
public enum CurveType {
    PHYSICAL(23, CurveCategory.Primary, 0xFFE53935, R.string.txt_physical),
    EMOTIONAL(28, CurveCategory.Primary, 0xFF43A047, R.string.txt_emotional),
    INTELLECTUAL(33, CurveCategory.Primary, 0xFF1E88E5, R.string.txt_intellectual),
    INTUITIVE(38, CurveCategory.Primary, 0xFF8E24AA, R.string.txt_intuitive),
    // The physical, emotional and intellectual cycles meet again after 23 * 28 * 33 days.
    AVERAGE(21252, CurveCategory.Secondary, 0xFF757575, R.string.txt_average),
    // The synodic month.
    MOONPHASE(29.53, CurveCategory.Secondary, 0xFFFDD835, R.string.txt_moon_phase);

    /**
     * A double so that the moon's fractional period fits; the primary periods are whole numbers.
     */
    private final double period;
    private final CurveCategory category;
    private final int defaultColor;
    private final int labelRes;

    CurveType(double period, CurveCategory category, int defaultColor, int labelRes) {
        this.period = period;
        this.category = category;
        this.defaultColor = defaultColor;
        this.labelRes = labelRes;
    }

    public double getPeriod() {
        return period;
    }

    /**
     * The period as it is shown: 23 for whole days, 29.53 for the moon.
     */
    public String getCycleLength() {
        // 23.0 equals its rint, so it prints as "23" rather than "23.0"; 29.53 does not, so
        // String.valueOf gives "29.53".
        return period == Math.rint(period) ? String.valueOf((long) period) : String.valueOf(period);
    }

    public CurveCategory getCategory() {
        return category;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
