/*
 * Computes one primary biorhythm as a sine of the days since the birth moment. Any curve type
 * outside the Primary category is refused at construction.
 */
package unnamed;

/**
 * One of the four biorhythms: 100 * sin(2 pi * days since birth / period).
 */
public class PrimaryCurve extends BiorhythmCurve {
    private final long birth;

    public PrimaryCurve(BiorhythmContext context, CurveType type, int color) throws BiorhythmException {
        super(context, type, color);
        if (type.getCategory() != CurveCategory.Primary) {
            throw new BiorhythmException(type + " is not a primary curve");
        }
        birth = context.getBirthDate().getMillis();
    }

    @Override
    public double valueAt(long millis) {
        // Days are fractional, so the value also moves within a day. A quarter period after birth
        // gives 100, and half a period gives sin(pi) = 0.
        double days = (millis - birth) / (double) DAY;
        return 100 * Math.sin(2 * Math.PI * days / type.getPeriod());
    }
}
