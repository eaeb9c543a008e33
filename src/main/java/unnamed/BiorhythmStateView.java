/*
 * Compound view that shows one curve's state for a date: a label, a percent text with an optional
 * critical-day suffix, a rising or falling arrow and, for moon curves, a phase icon. The
 * constructor inflates the layout, caches child views and drawables, then applies the stateText
 * attribute. bindCurve stores the curve, sets the color and label, then calls updateForDate, which
 * can be called again later for other days. Tendency and phase are cached, so an image is replaced
 * only when its value changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;

public class BiorhythmStateView extends RelativeLayout {
    public static final String TAG = BiorhythmStateView.class.getSimpleName();

    /**
     * Phases tracked by updateMoonImage; unset means no moon icon has been chosen yet.
     */
    public enum Phase {
        unset, waning, waxing, fullMoon, newMoon
    }

    /**
     * Passed unchanged to the curve's percent queries in updateForDate.
     */
    public boolean todaysValuesAsAverage;
    public boolean isCriticalDay;
    public String criticalDayText;
    public GraphCurve curve;
    public TextView percentView;
    public ImageView tendencyView;
    public ImageView moonView;
    public DateTime currentDate;
    /**
     * Last tendency applied. It starts at 0, so the first call with -1 or 1 always sets an arrow,
     * and a call with 0 does nothing.
     */
    public int tendency = 0;
    public Drawable tendencyUpIcon;
    public Drawable tendencyDownIcon;
    public Drawable waxingIcon;
    public Drawable waningIcon;
    public Drawable fullMoonIcon;
    public Drawable newMoonIcon;
    public Phase phase = Phase.unset;

    public BiorhythmStateView(Context context) {
        this(context, null);
    }

    public BiorhythmStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiorhythmStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        applyAttributes(attrs);
    }

    private void setTendencyImage(final int tendency) {
        // Returning early keeps the same drawable from being set again on each date change.
        if (tendency == this.tendency) return;

        switch (tendency) {
            case -1:
                // falling
                tendencyView.setImageDrawable(this.tendencyDownIcon);
                this.tendency = tendency;
                break;
            case 1:
                // rising
                tendencyView.setImageDrawable(this.tendencyUpIcon);
                this.tendency = tendency;
                break;

            default:
                Log.e(TAG, "setTendency: Something went completely wrong, we got an unknown value: " + tendency);
                // The unknown value is still stored, so if the same value repeats it hits the
                // early return and is logged only once.
                this.tendency = tendency;
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must run before applyAttributes and setTextColor, because both look up children of the
     * layout inflated here.
     */
    public final void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_state_button, this);
        this.percentView = findViewById(R.id.state_percent);
        this.tendencyView = findViewById(R.id.state_tendency);

        this.tendencyDownIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_down, null);
        this.tendencyUpIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow, null);

        this.moonView = findViewById(R.id.state_moon);
        this.waxingIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.moon_growing, null);
        this.waningIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.moon_waning, null);
        this.fullMoonIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.moon_fullmoon, null);
        this.newMoonIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.moon_newmoon, null);

        this.criticalDayText = getContext().getResources().getString(R.string.txt_critical_day);
    }

    public final void applyAttributes(AttributeSet attrs) {
        Resources.Theme theme = getContext().getTheme();
        // The TypedArray must be recycled after use, which is why the finally block is there.
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.BiorhythmStateView, 0, 0);
        try {
            ((TextView) findViewById(R.id.state_text)).setText(attributes.getString(R.styleable.BiorhythmStateView_stateText));
        } finally {
            attributes.recycle();
        }
    }

    /**
     * For 73 on a critical day the result is "73 % " followed by the critical-day string.
     * Otherwise it is "73 % ", trailing space included.
     */
    public final String formatPercent(int percent, boolean isCriticalDay) {
        StringBuilder sb = new StringBuilder();
        sb.append(percent);
        sb.append(" % ");
        if (isCriticalDay) {
            sb.append(this.criticalDayText);
        }

        return sb.toString();
    }

    /**
     * Color and label are set before updateForDate. When isMoonCurve is true the curve must be
     * a MoonPhaseCurve, otherwise a BiorhythmCurve, or the casts throw.
     */
    public void bindCurve(GraphCurve curve, boolean todaysValuesAsAverage, boolean isMoonCurve) {
        this.curve = curve;
        // The curve's own date becomes the first date shown.
        this.currentDate = curve.getDate();
        this.todaysValuesAsAverage = todaysValuesAsAverage;
        this.setTextColor(curve.getColor());
        this.setStateText(curve.getType().getLabelRes());
        updateForDate(this.currentDate, isMoonCurve);

    }

    /**
     * Checks run in order and the first match wins, but each check is skipped if its phase is
     * already shown. A falling 93 gives full moon. If full moon is already shown, the full-moon
     * check is skipped and a falling 93 moves on to waning, because waning allows up to 96. A
     * rising 50 gives waxing and 5 gives new moon. A value from 11 to 90 with tendency 0 matches
     * no check and keeps the current icon.
     */
    public final void updateMoonImage(int percent, int tendency) {
        // determine the moon phase
        if (this.phase != Phase.waxing && percent >10 && percent <=90 && tendency==1) {
            moonView.setImageDrawable(this.waxingIcon);
            this.phase = Phase.waxing;
        } else if (this.phase != Phase.fullMoon && percent>90 && percent <=100) {
            moonView.setImageDrawable(this.fullMoonIcon);
            this.phase = Phase.fullMoon;
        } else if (this.phase != Phase.waning && percent<=96 && percent >10 && tendency == -1) {
            moonView.setImageDrawable(this.waningIcon);
            this.phase = Phase.waning;
        } else if (this.phase != Phase.newMoon && percent>=0 && percent <=10) {
            moonView.setImageDrawable(this.newMoonIcon);
            this.phase = Phase.newMoon;
        }
    }

    /**
     * The tendency arrow is set last, after the percent text. For moon curves the percent is read
     * from the curve twice, once for the icon and once for the text, and there is never a critical
     * day.
     */
    public void updateForDate(DateTime day, boolean isMoonCurve) {
        this.currentDate = day;

        final int tendency = curve.getStateTendency(day);
        if (!isMoonCurve) {
            isCriticalDay = ((BiorhythmCurve) curve).isCriticalDay(day);
            setPercentText(curve.getStatePercent(day, this.todaysValuesAsAverage), isCriticalDay);
        } else {
            updateMoonImage(((MoonPhaseCurve) curve).getMoonStatePercent(day, this.todaysValuesAsAverage), tendency);
            isCriticalDay = false;
            setPercentText(((MoonPhaseCurve) curve).getMoonStatePercent(day, this.todaysValuesAsAverage), isCriticalDay);
        }

        setTendencyImage(tendency);
    }

    public void setStateText(int resId) {
        String newText = getResources().getString(resId);
        ((TextView) findViewById(R.id.state_text)).setText(newText);
    }

    public void setPercentText(int percent, boolean isCriticalDay) {
        this.percentView.setText(formatPercent(percent, isCriticalDay));
    }

    public DateTime getCurrentDate() {
        return this.currentDate;
    }

    public GraphCurve getCurve() {
        return this.curve;
    }

    /**
     * Turns the int into hex, pads it with zeros to at least six digits, adds "#" and parses it.
     * For example, 0xFF00 becomes "#00ff00", an opaque green. 0xFFFF0000 gives "#ffff0000", parsed
     * as alpha, red, green, blue. A seven-digit value such as 0x1000000 fails to parse, so the raw
     * int is used.
     */
    public void setTextColor(int color) {
        TextView stateText = findViewById(R.id.state_text);
        TextView percentText = findViewById(R.id.state_percent);

        StringBuilder colorBuilder = new StringBuilder(Integer.toHexString(color));
        while (6 > colorBuilder.length()) {
            colorBuilder.insert(0, "0");
        }
        colorBuilder.insert(0, "#");
        try {
            color = Color.parseColor(colorBuilder.toString());
        } catch (IllegalArgumentException e) {
            // keep the raw color value when it cannot be parsed
        }
        stateText.setTextColor(color);
        percentText.setTextColor(color);
    }
}
