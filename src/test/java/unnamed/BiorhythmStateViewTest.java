/*
 * Binds curves to the state view and checks the percent text, the curve name, the tendency with
 * its icon and the moon phase. Day 2000-01-24 is birth + 23, a physical zero crossing. The default
 * zone is set to UTC inside the test and restored after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.TimeZone;
@RunWith(RobolectricTestRunner.class)
public class BiorhythmStateViewTest {

    @After
    public void restoreTimeZone() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Test
    public void showsPercentCriticalDayAndMoonPhase() throws Exception {
        DateTimeZone.setDefault(DateTimeZone.UTC);
        BiorhythmContext context = new BiorhythmContext(Contacts.add("Ann", 2000, 1, 1, true), 2000, 1, 24, 30, 4);
        BiorhythmStateView view = new BiorhythmStateView(RuntimeEnvironment.getApplication());
        view.bindCurve(new PrimaryCurve(context, CurveType.PHYSICAL, 0xFFE53935), false, false);
        // Birth + 23 is a full physical period, so the value is 0 and the day is marked critical.
        assertEquals("0 % critical day", ((TextView) view.findViewById(R.id.state_percent)).getText().toString());
        assertEquals("Physical", ((TextView) view.findViewById(R.id.state_text)).getText().toString());
        // The curve rises right after the crossing, so the tendency is 1 and the up icon is shown.
        assertEquals(1, view.tendency);
        assertSame(view.tendencyUpIcon, view.tendencyView.getDrawable());

        view.bindCurve(new MoonPhaseCurve(context, CurveType.MOONPHASE, 0), false, true);
        // three days past the full moon of 2000-01-21 still shows it
        assertEquals("93 % ", ((TextView) view.findViewById(R.id.state_percent)).getText().toString());
        assertEquals(BiorhythmStateView.Phase.fullMoon, view.phase);
        // 2000-02-05 is the next new moon found by the core test, so updating to that date
        // switches the phase.
        view.updateForDate(new DateTime(2000, 2, 5, 0, 0), true);
        assertEquals(BiorhythmStateView.Phase.newMoon, view.phase);
    }
}
