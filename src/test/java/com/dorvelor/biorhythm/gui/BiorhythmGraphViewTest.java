/*
 * Lays out a BiorhythmGraphView at a fixed 1080 by 600 with a single emotional curve. It checks
 * pixels of the view's bitmap, and checks that a leftward drag advances the selected day. The drag
 * and change callbacks are recorded in order in events. The default Joda zone is UTC during each
 * test, so day boundaries don't depend on the machine, and is restored afterwards.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import unnamed.Biorhythm;
import unnamed.BiorhythmContext;
import unnamed.Contacts;
import unnamed.CurveType;
import unnamed.GraphCurve;
import unnamed.PrimaryCurve;

/**
 * NATIVE graphics make Robolectric really draw into bitmaps, which the pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiorhythmGraphViewTest {
    private final List<String> events = new ArrayList<>();
    private BiorhythmGraphView view;
    private Biorhythm biorhythm;

    @Before
    public void setUp() throws Exception {
        DateTimeZone.setDefault(DateTimeZone.UTC);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BiorhythmGraphView(activity, null);
        // An exact measure and layout give the view its size without a window, so its bitmap is
        // 1080 wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        BiorhythmContext context = new BiorhythmContext(Contacts.add("Ann", 2000, 1, 1, true), 2000, 1, 8, 30, 4);
        GraphCurve emotional = new PrimaryCurve(context, CurveType.EMOTIONAL, Color.RED);
        biorhythm = new Biorhythm(context, Collections.singletonList(emotional), Color.BLACK, false, false, 255, false);
        view.setOnDragListener(new BiorhythmGraphView.DragListener() {
            @Override
            public void onDragStart() {
                events.add("start");
            }

            @Override
            public void onDragEnd() {
                events.add("end");
            }
        });
        view.setOnBiorhythmChangedListener(changed -> {
            // The listener gets the very same Biorhythm object, changed in place.
            assertSame(biorhythm, changed);
            events.add("changed " + changed.getSelectedDate().getDayOfMonth());
        });
        view.setBiorhythm(biorhythm);
    }

    /**
     * A single-pointer event at height 300, the vertical middle of the view.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
    }

    @After
    public void restoreTimeZone() {
        // Resets Joda's default from the JVM's default zone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Test
    public void drawsTheCurveAroundTheSelectedDay() {
        assertNotNull(view.bitmap);
        assertEquals(1080, view.bitmap.getWidth());
        // the 8th is the emotional peak: filled in red right above the centre of the x-axis
        assertEquals(Color.RED, view.bitmap.getPixel(535, 250));
        // The point 50 pixels below the middle is not filled red, because the curve is positive
        // there.
        assertNotEquals(Color.RED, view.bitmap.getPixel(535, 350));
    }

    @Test
    public void aDragMovesTheSelectedDayByOne() {
        // A drag of 140 pixels to the left moves the selected day forward, from the 8th to the
        // 9th.
        touch(MotionEvent.ACTION_DOWN, 540);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(new DateTime(2000, 1, 9, 0, 0), biorhythm.getSelectedDate());
        // One drag gives exactly one start, one change and one end, in that order.
        assertEquals(List.of("start", "changed 9", "end"), events);
    }
}
