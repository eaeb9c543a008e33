package com.dorvelor.biorhythm.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import unnamed.Biorhythm;
import unnamed.CurveCategory;
import unnamed.GraphCurve;
import unnamed.DateFormatter;
import unnamed.MalformedRequestException;

/**
 * Custom class for a view to display biorhythm curves,
 * by using a canvas to draw on it.
 */
public class BiorhythmGraphView extends View implements View.OnTouchListener
{
    /**
     * Tag for debug and error log output of this view.
     */
    private final static String TAG = BiorhythmGraphView.class.getSimpleName();

    private Handler handler;
    private Runnable redrawTask;

    /* Pointer to interface */
    private ChangeListener changeListener;
    private DragListener dragListener;

    private Biorhythm biorhythm;

    /* // Canvas to draw on */
    private Canvas bitmapCanvas;
    public Bitmap bitmap;

    /* // Canvas paint settings */
    private final DisplayMetrics displayMetrics;
    private final Paint axisPaint;
    private final Paint textPaint;
    private final Paint measurePaint;
    private final Rect dateBounds;
    private final Rect labelBounds;

    // Flag to disable redraw until user is done with interaction
    private boolean redrawEnabled = true;

    private long invalidateDelay;
    private float dragThreshold;

    /* // View dimensions */
    private int viewWidth;
    private int viewHeight;

    /* // Dynamic variables */
    private float stepWidth;

    private DateTime startDate;
    private DateTime endDate;
    private DateTime selectedDate;
    private String dateLabel;

    private float valueScale;

    private int centerX;
    private int centerY;
    private int tickLength;     // Length of small lines to show timeline
    private float verticalPadding;
    private int samplesPerCycle;

    private boolean hasData;
    private boolean linesInsteadOfFilledCurves;

    private int pointCount;
    private List<Float> xPoints;
    private ArrayList<GraphCurve> cycles;
    private List<CurveData> curves;
    private float dragOriginX;

    /* Constant message to show if there is nothing to display */
    private final String emptyMessage;

    public BiorhythmGraphView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BiorhythmGraphView(Context context,
            AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Bound to the looper of the thread that builds the view; redrawTask runs there.
        handler = new Handler();

        setOnTouchListener(this);
        hasData = false;

        displayMetrics = getResources().getDisplayMetrics();
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(2);
        axisPaint.setStyle(Paint.Style.STROKE);

        /* For text height measurement */
        dateLabel = "01.01.01";
        measurePaint = new Paint();
        dateBounds = new Rect();
        measurePaint.getTextBounds(dateLabel, 0, dateLabel.length(), dateBounds);

        /* For no data info label */
        emptyMessage = "There is no data to show";
        labelBounds = new Rect();

        /* For fill calculation */
        textPaint = new Paint();

        /* Redraw delay and drag sensitivity depending on the API level */
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            Log.d(TAG, "Constructor: API Lower/Equal 25 detected");
            // 60 ms lock between drag redraws; a drag must cover 1.5 steps (1.5 * stepWidth px)
            // before the date moves.
            invalidateDelay = 60;
            dragThreshold = 1.5f;

        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            Log.d(TAG, "Constructor: API Lower/Equal 27 detected");
            invalidateDelay = 40;
            dragThreshold = 1.4f;

        } else {

            Log.d(TAG, "Constructor: API Higher than known on build time detected");
            invalidateDelay = 20;
            dragThreshold = 1.25f;

        }

        // Re-enables drag redraws once invalidateDelay has passed after a redraw, which limits how
        // often a drag rebuilds the bitmap.
        redrawTask = new Runnable() {
            @Override
            public void run() {
                BiorhythmGraphView.this.redrawEnabled = true;
            }
        };
    }

    public interface ChangeListener
    {
        void onBiorhythmChanged(Biorhythm biorhythm);
    }

    public void setOnBiorhythmChangedListener(ChangeListener listener)
    {
        changeListener = listener;
    }

    public interface DragListener
    {
        public void onDragStart();
        public void onDragEnd();
    }

    public void setOnDragListener(DragListener listener)
    {
        dragListener = listener;
    }

    /**
     * Class to store and compute / draw on the canvas.
     */
    private class CurveData {
        List<Point> points;
        Path path;                      // Canvas path
        int color;                      // IntArray RGBA value
        int alpha;                      // Alpha value
        Paint paint;
        CurveCategory category;
    }

    /**
     * Update dimensions for canvas.
     */
    public final void updateDimensions()
    {
        // Every size here is derived from the screen density, so the scale is the same in
        // millimetres on any device.
        int dpi = displayMetrics.densityDpi;

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        centerY = viewHeight / 2;
        centerX = viewWidth / 2;

        float cmConstant = 25.4f;

        /* Metric tick length -> 1 mm */
        tickLength = Math.round(dpi / cmConstant);
        // Integer division before widening; e.g. height 600, tick 17 gives (600 - 85) / 2 = 257.
        verticalPadding = (viewHeight - 5 * tickLength) / 2;

        // A curve value of 100 reaches verticalPadding away from the axis; e.g. 257 / 100 = 2.57
        // px per unit.
        valueScale = verticalPadding / 100.0f;

        /* Check datapoint count, to create the coordinate system */
        stepWidth = 2.5f * tickLength;
        // Steps of 2.5 mm; e.g. 1080 / 42.5 = 25.4, truncated to 25 points.
        int intWidth = (int) (viewWidth / stepWidth);

        // If even, then subtract the point count by 1,
        // so one point sits at the center
        pointCount = intWidth;
        // An odd count puts the middle point at centerX. Both operands below are ints, so the step
        // is truncated; e.g. 24 becomes 23 and 1080 / 23 = 46.
        if(pointCount % 2 == 0) {
            pointCount--;
            stepWidth = viewWidth / pointCount;
        }

        // Add one extra point on each side
        if(!linesInsteadOfFilledCurves) {
            // Adding 2 keeps the count odd, e.g. 25 becomes 27.
            pointCount += 2;
        }
        else {
            pointCount += 2;
        }
    }

    /* Build curves with the update-to-date datapoints */
    public final void rebuildCurves()
    {
        // One CurveData per cycle, in the same order as cycles. onTouch and onSizeChanged pair
        // curves.get(i) with cycles.get(i). Needs biorhythm and cycles from setBiorhythm.
        curves = new ArrayList<>();

        for(int i = 0; i < cycles.size(); i++) {
            CurveData c = new CurveData();
            c.points = computePoints(cycles.get(i).getValues(),
                    !linesInsteadOfFilledCurves);

            // Set color, alpha
            c.color = cycles.get(i).getColor();
            c.alpha = biorhythm.getAlpha();
            c.path = new Path();
            c.paint = new Paint();

            c.paint.setColor(c.color);
            // Must come after setColor, because setColor also replaces the alpha with the one in
            // the color.
            c.paint.setAlpha(c.alpha);

            // Fixed stroke width
            c.paint.setStrokeWidth(5.5f);

            c.category = cycles.get(i).getType().getCategory();

            curves.add(c);
        }
    }

    /**
     * Get the x-Points of the coordinate system, to draw them on the canvas.
     */
    private List<Float> getXPointsForCoordinateSys()
    {
        float startX;
        int pointCountHalf;

        // Index pointCount / 2 lands exactly on centerX; e.g. 27 points give half 13, and point 13
        // is the center.
        pointCountHalf = pointCount / 2;
        startX = centerX - (pointCountHalf * stepWidth);

        float offset;
        offset = startX;

        List<Float> xVals = new ArrayList<Float>(pointCount);

        /* Add values, with even spaced increments */
        for(int i = 0; i < pointCount; i++) {
            xVals.add(offset);
            offset += stepWidth;
        }

        return xVals;
    }

    /**
     * Draw the x-axis and y-axis with line coordinates over it for marks.
     * Display date at the center
     *
     * @param canvas canvas to draw on
     */
    public final void drawAxes(Canvas canvas)
    {
        /* Get default theme settings */
        Context themeWrapper = new ContextThemeWrapper(getContext(),
                com.dorvelor.biorhythm.R.style.Theme_AppCompat_DayNight);
        Resources.Theme theme = themeWrapper.getTheme();

        // The primary text color of the DayNight theme, so the axes follow light or dark mode.
        // Black is the fallback.
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});

        int defaultDayNightTextColor = a.getColor(0, Color.BLACK);
        // A TypedArray must be recycled after use.
        a.recycle();

        axisPaint.setColor(defaultDayNightTextColor);

        /* Draw date label */
        float distanceDateHeight = 10;
        // dateBounds.top is negative for glyphs above the baseline, so this lifts the label above
        // the bottom edge; e.g. top -9 gives viewHeight - 8.
        float labelCenterOffsetY = viewHeight +
                (dateBounds.top * 2) + distanceDateHeight;
        drawLabel(dateLabel, canvas, centerX, labelCenterOffsetY,
                defaultDayNightTextColor);

        /* Axes */
        canvas.drawLine(0, centerY, viewWidth, centerY, axisPaint);
        // The vertical axis runs from the top down to the bottom mark only.
        canvas.drawLine(centerX, 0, centerX, centerY + verticalPadding, axisPaint);

        boolean isBigTick = true;
        boolean isLoopingTicks = true;

        /* Dashed vertical line one step right of the center */
        if(biorhythm.isDashedLineEnabled()) {
            float stepping = 0;

            // Every other segment of length stepWidth is drawn from the top down. The last segment
            // is clamped to end at the bottom mark, which also ends the loop.
            while(isLoopingTicks) {
                stepping += stepWidth;

                if(stepping >= (centerY + verticalPadding)) {
                    stepping = centerY + verticalPadding;
                    isLoopingTicks = false;
                }

                if(isBigTick) {
                    canvas.drawLine(centerX + stepWidth,
                            stepping - stepWidth,
                            centerX + stepWidth,
                            stepping,
                            axisPaint);
                }

                isBigTick = !isBigTick;
            }
        }

        /* Small x marks */
        for(int i = 0; i < xPoints.size(); i++)
        {
            canvas.drawLine(xPoints.get(i), centerY,
                    xPoints.get(i), centerY + tickLength, axisPaint);
        }

        /* Draw the top mark */
        canvas.drawLine(centerX, centerY - verticalPadding,
                centerX - tickLength, centerY - verticalPadding, axisPaint);

        /* Draw the bottom mark */
        canvas.drawLine(centerX, centerY + verticalPadding,
                centerX - tickLength, centerY + verticalPadding, axisPaint);
    }

    /**
     * Handle behavior to dragging inside the view.
     *
     * @param view corresponding view, "This view"
     * @param motionEvent motion event
     * @return always true
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        float posX = motionEvent.getX();
        float diffX = (posX - dragOriginX);

        // Drag distance in steps. It is negated, so dragging to the left gives a positive
        // direction.
        float quotient = diffX / stepWidth * -1;
        float absoluteFromQuotient = Math.abs(quotient);

        boolean actionDone = false;
        int direction = 0;

        // Runs before the switch. On ACTION_DOWN the origin still comes from the last gesture, but
        // that case ignores the result and resets the origin.
        if(absoluteFromQuotient >= dragThreshold) {
            actionDone = true;
            // Move the origin to the current finger position, so the next step is measured from
            // here.
            dragOriginX += diffX;
            direction = (quotient >= 0) ? 1 : -1;
        }

        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: // holding finger down on screen
                dragOriginX = posX;
                break;

            case MotionEvent.ACTION_MOVE:
                // If redraw is locked, the origin has still moved above, so that part of the drag
                // is dropped. Both listeners must be set; they are called without a null check.
                if(biorhythm != null && actionDone && redrawEnabled) {
                    dragListener.onDragStart();

                    /* Move the selected date to left or right */
                    selectedDate = biorhythm.getSelectedDate().plusDays(direction);
                    dateLabel = DateFormatter.formatTime(selectedDate);
                    biorhythm.setSelectedDate(selectedDate, true);

                    for (int i = 0; i < curves.size(); i++) {
                        // buildCurvePath appends to the path, so it must be empty before the
                        // rebuild.
                        curves.get(i).path.reset();
                        curves.get(i).points = computePoints(cycles.get(i).getValues(),
                                (!linesInsteadOfFilledCurves));
                    }

                    redrawBitmap();
                    invalidate();
                    changeListener.onBiorhythmChanged(biorhythm);

                    /* Lock redraw and set post timer to enable again */
                    redrawEnabled = false;
                    // redrawTask releases the lock after invalidateDelay ms.
                    handler.postDelayed(redrawTask, invalidateDelay);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Sent on every ACTION_UP, even if no data is set.
                dragListener.onDragEnd();
                break;
        }

        return true; // Event consumed
    }

    /**
     * Build the path of a curve from its points with straight lines.
     *
     * @param curve the given curve
     * @param includeLowerHalf whether the curve gets filled
     */
    public final void buildCurvePath(CurveData curve,
                                boolean includeLowerHalf)
    {
        // Needs at least one point. Coordinates are relative to the x-axis, because redrawBitmap
        // translates the canvas by centerY.
        List<Point> points = curve.points;
        Path path = curve.path;

        boolean fill = includeLowerHalf;

        if(fill) {
            curve.paint.setStyle(Paint.Style.FILL);
            path.setFillType(Path.FillType.WINDING);
        } else {
            curve.paint.setStyle(Paint.Style.STROKE);
        }

        Point point0 = points.get(0);

        // Start on the center axis
        path.moveTo(point0.x, 0);

        // Y values are negated, since the canvas y-axis points down
        for(int i = 1; i < points.size(); i++) {
            Point pointBefore = points.get(i-1);
            Point myPoint = points.get(i);

            int beforeX = pointBefore.x;

            int beforePoint = pointBefore.y;
            int currentPoint = myPoint.y;

            path.lineTo(myPoint.x, 0-myPoint.y);

            // Start a new fill area where the curve changes sides of the axis
            if(fill){
                // Both tests include 0, so touching the axis also starts a new subpath. A filled
                // subpath closes back to its start, and since that start lies on the axis, each
                // fill area stays on one side of the axis.
                if(beforePoint <= 0 && currentPoint >= 0){
                    path.moveTo(beforeX, 0);
                } else if(beforePoint >= 0 && currentPoint <= 0) {
                    path.moveTo(beforeX, 0);
                }
            }

        }

        Point pointLast = points.get(points.size()-1);

        // Last entry for y to be set to zero
        path.lineTo(pointLast.x, 0);
    }

    /**
     * Draw a text label.
     * Font size gets set automatically,
     * depending on the given width to fill.
     *
     * @param text text to display
     * @param canvas canvas to draw on
     * @param offsetX offset to x
     * @param offsetY offset to y
     * @param color color
     */
    public final void drawLabel(String text, Canvas canvas,
                           float offsetX, float offsetY, int color)
    {
        Paint myPaint = new Paint();
        // The target width of the text is 2.5 steps.
        float textSize = 2.5f * stepWidth;
        float spWidth = 15.0f;

        /* Measure real width, to calc right textsize */
        Rect textBounds = new Rect();
        myPaint.setTextSize(spWidth);
        myPaint.getTextBounds(text, 0, text.length(), textBounds);

        myPaint.setColor(color);

        float textWidth = textBounds.width();

        float calcSizeforDesiredWidth;
        // Text width scales with text size: size = target width * 15 / measured width; e.g. target
        // 106, measured 53 gives 30.
        calcSizeforDesiredWidth = textSize * spWidth / textWidth;
        myPaint.setTextSize(calcSizeforDesiredWidth);

        // Shift left by half the target width to center the text on offsetX.
        canvas.drawText(text, offsetX - (textSize / 2), offsetY, myPaint);
    }

    /**
     * Adjust the sizes if view dimensions have changed.
     */
    @Override
    public void onSizeChanged(int width, int height, int width2,
            int height2)
    {
        super.onSizeChanged(width, height, width2, height2);

        // Has to run first, since pointCount, the centers and the scale below depend on it.
        updateDimensions();

        /* Recompute Y-Values */
        if(biorhythm != null) {
            try {
                // Values must be recomputed for the new pointCount before computePoints reads
                // pointCount * samplesPerCycle of them.
                biorhythm.computeValues(pointCount);
                // Spans pointCount / 2 points on either side of the selected date; e.g. 13 for 27
                // points.
                startDate = selectedDate.minusDays(pointCount / 2);
                endDate = selectedDate.plusDays(pointCount / 2);
                xPoints = getXPointsForCoordinateSys();

                /* Update graph paths and points */
                for(int i = 0; i < curves.size(); i++) {
                    curves.get(i).path.reset();
                    curves.get(i).points = computePoints(
                            cycles.get(i).getValues(), (!linesInsteadOfFilledCurves));
                }

                redrawBitmap();
            } catch(MalformedRequestException mre) {
                Log.e(TAG, "onSizeChanged: malformed request exception " + mre.getMessage());
            }
        }

        // Can be called from any thread.
        postInvalidate();
    }

    /**
     * Clears the canvas and draws new content.
     */
    public final void redrawBitmap()
    {
        /* Recreate curve paths */
        for(int i = 0; i < curves.size(); i++) {
            // Paths must be reset or new before this call, since buildCurvePath appends.
            CurveData curve = curves.get(i);

            // Filled curves are filled whatever their category; lines are only stroked.
            if(!linesInsteadOfFilledCurves) {
                if(curve.category != CurveCategory.Secondary) {
                    buildCurvePath(curve, true);
                } else {
                    buildCurvePath(curve, true);
                }
            } else {
                buildCurvePath(curve, false);
            }
        }

        /* Redraw and stroke the paths on canvas */
        if(getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // createBitmap throws on a zero width or height, so 1 x 1 is used before layout.
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.save();
        // Move the origin onto the x-axis, so curve paths drawn with y=0 land on the axis.
        bitmapCanvas.translate(0, centerY);     // Move the origin onto the x-axis

        for(int i = 0; i < curves.size(); i++) {
            CurveData curve = curves.get(i);
            bitmapCanvas.drawPath(curve.path, curve.paint);
        }

        // Axes and the label use view coordinates again.
        bitmapCanvas.translate(0, -centerY);
        drawAxes(bitmapCanvas);

        bitmapCanvas.restore();
    }

    /**
     * Override of the default view onDraw.
     * Draws the prepared bitmap, or a message if there is no data yet.
     *
     * @param canvas current canvas
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        // The bitmap is null only until the first redrawBitmap. The message bitmap created below
        // is then drawn by this branch until data arrives.
        if(this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, axisPaint);
        } else {
            this.bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            this.bitmapCanvas = new Canvas(this.bitmap);
            this.bitmapCanvas.save();

            float textSize = 48f;

            float newStepWidth = viewWidth - 25f;
            textPaint.setTextSize(textSize);

            textPaint.getTextBounds(emptyMessage, 0, emptyMessage.length(), labelBounds);
            // Fit the message to viewWidth - 25 px; e.g. 500 px wide at size 48 in a 1080 view
            // gives 48 * 1055 / 500 = 101.
            textSize = newStepWidth * textSize / labelBounds.width();
            textPaint.setTextSize(textSize);

            bitmapCanvas.drawText(emptyMessage, 0, centerY, this.textPaint);
            bitmapCanvas.restore();

            canvas.drawBitmap(this.bitmap, 0, 0, textPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * Injects data, to trigger a redraw.
     */
    public void setBiorhythm(Biorhythm biorhythm)
    {
        this.biorhythm = biorhythm;
        this.hasData = biorhythm.hasData();
        this.linesInsteadOfFilledCurves = biorhythm.isLinesInsteadOfFilledCurves();

        // Number of samples between two neighboring x-points.
        this.samplesPerCycle = biorhythm.getBiorhythmContext().getSinusResolution();
        this.cycles = biorhythm.getCycles();

        // This selected date shows at the center
        selectedDate = this.biorhythm.getSelectedDate();
        dateLabel = DateFormatter.formatTime(selectedDate);

        // Must come before computeValues, which needs the new pointCount.
        updateDimensions();
        try {
            this.biorhythm.computeValues(pointCount);
            startDate = selectedDate.minusDays(pointCount / 2);
            endDate = selectedDate.plusDays(pointCount / 2);
            xPoints = getXPointsForCoordinateSys();
        } catch(MalformedRequestException mre) {
            Log.e(TAG, "setBiorhythm: malformed request exception "
                    + mre.getMessage());
        }

        // Curves are rebuilt before the redraw, because redrawBitmap iterates over curves.
        rebuildCurves();
        redrawBitmap();
        postInvalidate();
    }

    /**
     * Maps the curve values to points on the canvas.
     * If includeLowerHalf is set, a point on the x-axis is inserted
     * where the curve crosses zero.
     */
    public final List<Point> computePoints(List<Float> yValues,
            boolean includeLowerHalf)
    {
        List<Point> points;
        float startX;
        float offsetStep;

        int realPoint;
        int realPointLast;

        /* Zero crossing calculation */
        float x;
        float xLast;
        float y1;
        float left;

        int loopCount;

        // yValues must hold at least this many entries; e.g. 27 points * 4 samples = 108.
        loopCount = pointCount * samplesPerCycle;

        points = new ArrayList<Point>(loopCount);

        int pointCountHalf = pointCount / 2;

        startX = centerX - (pointCountHalf * stepWidth);
        offsetStep = stepWidth / samplesPerCycle;
        // Seeded with the first value, so the first sample never counts as a crossing.
        realPointLast = (int) (yValues.get(0) * valueScale);
        xLast = startX;

        for(int i = 0; i < loopCount; i += samplesPerCycle) {

            // Samples between two x-points of the coordinate system
            for(int n = i; n < i + samplesPerCycle; n++) {
                x = (n * offsetStep) + startX;
                realPoint = (int) (yValues.get(n) * valueScale);

                if(includeLowerHalf && realPoint > realPointLast
                        && realPoint >= 0 && realPointLast < 0) { // up
                    // Upward crossing: the previous point is below the axis and this one is on or
                    // above it.
                    y1 = centerY + realPointLast * -1;

                    /* Horizontal distance from the previous point to the zero crossing */
                    float angle = (float) (Math.PI / 2)
                            - (float) Math.atan((-realPointLast + realPoint) / (x - xLast));
                    left = y1 - centerY;
                    float adjun = (float) (left / Math.cos(angle));
                    float q = (float) Math.sqrt((adjun * adjun) - (left * left));
                    // This works out to left / slope, the linear zero crossing. E.g. -10 then +30
                    // over 10 px gives a slope of 4 and q = 2.5 px after the previous point. The
                    // crossing replaces this sample, which is not added.
                    xLast += q;
                    points.add(new Point((int) xLast, 0));
                    realPointLast = 0;
                }
                else if(includeLowerHalf && realPoint < realPointLast
                        && realPoint <= 0 && realPointLast > 0) { // down
                    // Downward crossing: the previous point is above the axis and this one is on
                    // or below it.
                    y1 = centerY + realPoint * -1;

                    /* Horizontal distance from the current point back to the zero crossing */
                    float angle = (float) (Math.PI / 2)
                            - (float) Math.atan((-realPoint + realPointLast) / (x - xLast));
                    left = y1 - centerY;
                    float adjun = (float) (left / Math.cos(angle));
                    float q = (float) Math.sqrt((adjun * adjun) - (left * left));
                    // This is measured back from the current sample. E.g. +30 then -10 over 10 px
                    // gives q = 2.5, so the crossing lies at 7.5 px. This sample is not added.
                    float crossingX = x - q;
                    points.add(new Point((int) crossingX, 0));
                    xLast = crossingX;
                    realPointLast = 0;
                }
                else
                {
                    // y holds the scaled value, positive upward. buildCurvePath negates it for the
                    // canvas.
                    points.add(new Point((int) x, realPoint));
                    realPointLast = realPoint;
                    xLast = x;
                }
            }
        }

        return points;
    }
}
