/*
 * Gathers the curves drawn for one contact and samples them into each curve's values list for the
 * graph. The constructor copies the given curves and, when asked, appends an average curve
 * computed from the primary ones at any instant. computeValues then fills every curve's values
 * around the context's selected date. setSelectedDate moves that date in the shared
 * BiorhythmContext and can sample again with the last point count, and the getters hand the graph
 * its drawing options.
 */
package unnamed;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculated biorhythm: the shown curves, the average of the primary ones when asked for, the
 * selected day at the centre of the graph and how the graph draws them.
 */
public class Biorhythm {
    private final BiorhythmContext context;
    /**
     * The caller's list is copied, so the average curve is added only here and the caller's list
     * stays as it was.
     */
    private final ArrayList<GraphCurve> cycles;
    private final boolean linesInsteadOfFilledCurves;
    private final boolean todaysValuesAsAverage;
    private final int alpha;
    /**
     * 0 until computeValues has run; setSelectedDate resamples only once it is positive.
     */
    private int points;

    public Biorhythm(BiorhythmContext context, List<GraphCurve> curves, int averageCurveColor,
                     boolean showAverage, boolean linesInsteadOfFilledCurves, int curveAlpha,
                     boolean todaysValuesAsAverage) throws BiorhythmException {
        this.context = context;
        this.cycles = new ArrayList<>(curves);
        this.linesInsteadOfFilledCurves = linesInsteadOfFilledCurves;
        this.todaysValuesAsAverage = todaysValuesAsAverage;
        this.alpha = curveAlpha;

        // The average curve shares the same context, so it follows selected-date changes like the
        // others. It is added last, so getCycles lists it after the given curves.
        if (showAverage) {
            final List<GraphCurve> primaries = new ArrayList<>();
            for (GraphCurve curve : curves) {
                if (curve.getType().getCategory() == CurveCategory.Primary) {
                    primaries.add(curve);
                }
            }
            // An average of no curves would divide by zero, so the constructor throws instead.
            if (primaries.isEmpty()) {
                throw new BiorhythmException("no primary curve to average");
            }
            cycles.add(new BiorhythmCurve(context, CurveType.AVERAGE, averageCurveColor) {
                @Override
                public double valueAt(long millis) {
                    // Physical at 40 and emotional at -20 at one instant give an average of 10.
                    // The set of primaries is fixed when the constructor runs.
                    double sum = 0;
                    for (GraphCurve curve : primaries) {
                        sum += curve.valueAt(millis);
                    }
                    return sum / primaries.size();
                }
            });
        }
    }

    /**
     * Samples every curve for the graph: points days around the selected day, which is point
     * number points / 2, each day split into the sinus resolution's number of samples.
     */
    public void computeValues(int points) throws MalformedRequestException {
        // Rejects zero or negative counts before points is changed, so a failed call keeps the
        // last count and values.
        if (points < 1) {
            throw new MalformedRequestException("no points to compute: " + points);
        }
        this.points = points;
        sample();
    }

    private void sample() {
        int samples = context.getSinusResolution();
        // With 7 points and a selected day at midnight, sampling starts 3 days earlier (7 / 2 =
        // 3), so the selected day is the sample at index 3 * samples.
        long start = getSelectedDate().minusDays(points / 2).getMillis();
        for (GraphCurve curve : cycles) {
            List<Float> values = curve.getValues();
            values.clear();
            // Each day gets evenly spaced samples: a resolution of 4 with 7 points gives 28
            // values, 6 hours apart, the last one 6 hours before the end of the seventh day.
            for (int n = 0; n < points * samples; n++) {
                values.add((float) curve.valueAt(start + n * GraphCurve.DAY / samples));
            }
        }
    }

    /**
     * Moves the graph's centre; with recompute, the values of the last computeValues are sampled
     * again around it.
     */
    public void setSelectedDate(DateTime date, boolean recompute) {
        context.setSelectedDate(date);
        // Without a previous computeValues there is no point count to reuse, so only the date
        // moves.
        if (recompute && points > 0) {
            sample();
        }
    }

    public DateTime getSelectedDate() {
        return context.getSelectedDate();
    }

    /**
     * The curve of that type, or null when it isn't shown.
     */
    public GraphCurve getCurve(CurveType type) {
        for (GraphCurve curve : cycles) {
            if (curve.getType() == type) {
                return curve;
            }
        }
        return null;
    }

    public ArrayList<GraphCurve> getCycles() {
        return cycles;
    }

    public BiorhythmContext getBiorhythmContext() {
        return context;
    }

    public boolean hasData() {
        return !cycles.isEmpty();
    }

    /**
     * Lines instead of filled curves.
     */
    public boolean isLinesInsteadOfFilledCurves() {
        return linesInsteadOfFilledCurves;
    }

    /**
     * Today's values as average: the graph marks the end of the averaged day with a dashed line.
     */
    public boolean isDashedLineEnabled() {
        return todaysValuesAsAverage;
    }

    public int getAlpha() {
        return alpha;
    }
}
