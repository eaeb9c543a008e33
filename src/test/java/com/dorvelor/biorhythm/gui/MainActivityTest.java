/*
 * Robolectric tests for the main screen. They cover the state views under the graph, dragging the
 * graph to change the day, picking a date and undoing it, the switches for curves, notifications,
 * drawing style and dark theme, opening state details, and the drawer's contact actions. They also
 * cover the menu's target screens and the shared state text. setUp adds one contact and writes
 * three curves to the curve-list preference before the activity is built, because the screen reads
 * that preference as it is created. Tests read the screen's curveViews and biorhythm fields
 * directly, and each tap is followed by draining the main looper so posted work has run.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import unnamed.BioContact;
import unnamed.BiorhythmCurve;
import unnamed.BiorhythmStateView;
import unnamed.Contacts;
import unnamed.CurveType;
import unnamed.DateFormatter;
import unnamed.UserDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, shared by the preferences and the services that the tests inspect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the screen reads and writes, so the tests can both seed them
     * and check them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private BioContact ann;
    private MainActivity screen;

    @Before
    public void setUp() {
        ann = Contacts.add("Ann", 1990, 1, 1, true);
        // commit, not apply, so the value is written before the activity is built on the next
        // line.
        prefs.edit().putStringSet(app.getString(R.string.pref_key_curve_list),
                new HashSet<>(java.util.Arrays.asList("PHYSICAL", "EMOTIONAL", "INTELLECTUAL"))).commit();
        // visible() attaches the window, which the touch events dispatched to the graph need.
        screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A state view's label and percentage joined by a space; the index follows the order of
     * curveViews.
     */
    private String state(int index) {
        BiorhythmStateView view = screen.curveViews.get(index);
        return ((TextView) view.findViewById(R.id.state_text)).getText() + " "
                + ((TextView) view.findViewById(R.id.state_percent)).getText();
    }

    /**
     * Every click drains the looper, so dialogs and redraws started by the click are already
     * there.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so calls must follow the
     * order in which the screen starts activities.
     */
    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheCurvesAndDragsThroughTheDays() {
        // The screen opens on the start of the local day, not on the current time.
        DateTime today = LocalDate.fromCalendarFields(java.util.Calendar.getInstance()).toDateTimeAtStartOfDay();
        assertEquals("Ann Doe", text(R.id.biorhythmName));
        assertEquals(DateFormatter.formatDateAndTime(today), text(R.id.biorhythmDate));
        // Five state views come from the three listed curves and more; the last, at index 4, is
        // the moon phase.
        assertEquals(5, screen.curveViews.size());
        // The expected number comes from the screen's own curve, so the test checks the text
        // format "Physical N % ", not the math.
        int physical = screen.biorhythm.getCurve(CurveType.PHYSICAL).getStatePercent(today, false);
        assertTrue(state(0).startsWith("Physical " + physical + " % "));
        assertTrue(state(4).startsWith("Moon phase "));

        BiorhythmGraphView graph = screen.findViewById(R.id.biorhythmGraph);
        CustomScrollView page = screen.findViewById(R.id.main_scroll_view);
        long now = SystemClock.uptimeMillis();
        // A drag from x 300 to x 200, 100 px to the left, moves the graph forward one day.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 100, 0));
        // During the drag the page's scrolling is off, so the scroll view does not take the
        // gesture; it comes back on release.
        assertFalse(page.isScrollingEnabled());
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));
        assertTrue(page.isScrollingEnabled());
        DateTime tomorrow = today.plusDays(1);
        assertEquals(DateFormatter.formatDateAndTime(tomorrow), text(R.id.biorhythmDate));
        physical = screen.biorhythm.getCurve(CurveType.PHYSICAL).getStatePercent(tomorrow, false);
        assertTrue(state(0).startsWith("Physical " + physical + " % "));
        // The shown day of month is also stored in the runtime_data preferences.
        assertEquals(tomorrow.getDayOfMonth(), app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getInt("CURRENT_DAY", 0));

        click(R.id.biorhythmDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Zero-based month: 1 is February, and the 29th exists in 2024, so the expected date is
        // 2024-02-29.
        picker.updateDate(2024, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DateFormatter.formatDateAndTime(new DateTime(2024, 2, 29, 0, 0)), text(R.id.biorhythmDate));
        click(R.id.btn_undo);
        // Undo goes back to today, not to tomorrow, the day shown just before the picker.
        assertEquals(DateFormatter.formatDateAndTime(today), text(R.id.biorhythmDate));
    }

    @Test
    public void switchesChangeCurvesNotificationAndDrawing() {
        click(R.id.switchIntuitiveCurve);
        // Intuitive adds a sixth view at index 3, after the three primary curves.
        assertEquals(6, screen.curveViews.size());
        assertTrue(state(3).startsWith("Intuitive "));
        click(R.id.switch_show_moon_phase);
        assertEquals(5, screen.curveViews.size());
        // Turning the moon phase off removes its view and stores false.
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_key_moon_phase), true));

        // the curve list never empties: intuitive alone stays on
        prefs.edit().putStringSet(app.getString(R.string.pref_key_curve_list), new HashSet<>(Collections.singleton("INTUITIVE"))).commit();
        // Turning off the only listed curve is refused: a toast, the switch checked again, and the
        // stored set unchanged.
        click(R.id.switchIntuitiveCurve);
        assertEquals("At least one curve stays shown", ShadowToast.getTextOfLatestToast());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchIntuitiveCurve)).isChecked());
        assertEquals(Collections.singleton("INTUITIVE"), prefs.getStringSet(app.getString(R.string.pref_key_curve_list), null));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Notifications start switched on; off cancels the daily alarm, on schedules exactly one.
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switchDailyNotifications)).isChecked());
        click(R.id.switchDailyNotifications);
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_key_notification), true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        click(R.id.switchDailyNotifications);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        click(R.id.switch_lines_or_curves);
        assertTrue(screen.biorhythm.isLinesInsteadOfFilledCurves());
        // reopened, the main screen shows the stored choice, and one tap turns it off
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat lines = reopened.findViewById(R.id.switch_lines_or_curves);
        assertTrue(lines.isChecked());
        lines.performClick();
        assertFalse(reopened.biorhythm.isLinesInsteadOfFilledCurves());
        // This tap goes to the first screen; forcing the dark theme also resets the moon curve
        // color to its night-mode default.
        click(R.id.switch_force_dark_theme);
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_force_dark_theme), false));
        assertEquals(app.getResources().getInteger(R.integer.pref_moon_phase_curve_color_night_mode_default),
                prefs.getInt(app.getString(R.string.pref_key_moon_phase_curve_color), 0));
    }

    @Test
    public void aStateOpensItsDetails() {
        // Index 1 is the emotional view; its type goes as a serializable extra and its dates as
        // strings that DateTime parses back.
        screen.curveViews.get(1).performClick();
        Intent emotional = started();
        assertEquals(StateDetailActivity.class.getName(), emotional.getComponent().getClassName());
        assertEquals(CurveType.EMOTIONAL, emotional.getSerializableExtra("biorhythmType"));
        DateTime next = new DateTime(emotional.getStringExtra("dateNextCriticalDay"));
        // The next critical day is always after the shown day, which here is today.
        assertTrue(next.isAfterNow());
        // The moon view at index 4 opens the moon detail screen instead.
        screen.curveViews.get(4).performClick();
        Intent moon = started();
        assertEquals(StateDetailMoonActivity.class.getName(), moon.getComponent().getClassName());
        assertNotNull(new DateTime(moon.getStringExtra("dateNextMaximumDay")));
    }

    @Test
    public void theDrawerSelectsComparesAndDeletesContacts() {
        BioContact bob = Contacts.add("Bob", 1985, 6, 15, false);
        // A contact added outside the screen appears only after this result call, request code 2
        // with RESULT_OK, makes the drawer reload: two rows.
        screen.onActivityResult(2, android.app.Activity.RESULT_OK, null);
        ListView drawer = screen.findViewById(R.id.lv_navList);
        assertEquals(2, drawer.getAdapter().getCount());
        // Clicking a drawer row makes that contact the one shown.
        shadowOf(drawer).performItemClick(1);
        idle();
        assertEquals("Bob Doe", text(R.id.biorhythmName));

        // A freshly inflated row for position 1; its compare, notes and delete views act on that
        // contact.
        View row = drawer.getAdapter().getView(1, null, drawer);
        row.findViewById(R.id.tv_drawer_contact_compare).performClick();
        Intent compare = started();
        assertEquals(CompatibilityActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(bob.getId(), ((BioContact) compare.getSerializableExtra("selectedPerson")).getId());

        row.findViewById(R.id.tv_drawer_contact_notes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent notes = started();
        assertEquals(NoteListActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(bob.getId(), ((BioContact) notes.getSerializableExtra("biocontact_extra")).getId());

        // The long-click listener is called directly; the dialog it shows holds a choice list, and
        // item 0 plus OK starts a screen with the contact under CONTACT.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, row, 1, 1);
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().setItemChecked(0, true);
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(bob.getId(), ((BioContact) started().getSerializableExtra("CONTACT")).getId());

        UserDatabase db = new UserDatabase(app).open();
        // A note for the second contact, so the check below can show that deleting a contact also
        // deletes its notes.
        db.insertJournalEntry((int) bob.getId(), "Bob", "Doe", 2024, 5, 6, 7, 8, "Run", "5 km");
        row.findViewById(R.id.tv_drawer_contact_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, drawer.getAdapter().getCount());
        assertEquals(0, db.queryJournalEntries(bob.getId()).getCount());

        // Deleting the last remaining contact is refused with a toast, so one contact row stays.
        screen.onUserDeleted(ann);
        assertEquals("The last contact can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryAllContacts().getCount());
        db.closeDatabase();
    }

    @Test
    public void theMenuOpensTheOtherScreensAndSharesTheState() throws Exception {
        Contacts.forgetFileProviderRoots();
        // Parallel arrays: each menu item must start the screen at the same index.
        int[] items = {R.id.action_settings, R.id.action_compatibility, R.id.action_upgrades, R.id.action_about_biorhythm,
                R.id.action_about, R.id.action_privacy};
        Class<?>[] screens = {SettingsActivity.class, CompatibilityActivity.class, UpgradesActivity.class,
                BiorhythmBackgroundActivity.class, AboutActivity.class, PrivacyActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Sharing the app wraps a text intent holding the store link in a chooser.
        assertEquals("http://play.google.com/store/apps/details?id=com.dorvelor.biorhythm",
                ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen).clickMenuItem(R.id.action_more_la_apps);
        assertEquals("market", started().getData().getScheme());

        // Sharing the state attaches an image through the file provider and a text starting with
        // the name, an On: line with the shown date, then the curves; the moon phase is left out.
        click(R.id.btn_share_state);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.dorvelor.biorhythm.fileprovider/images/image.png",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Biorhythm of Ann Doe\nOn: " + text(R.id.biorhythmDate) + "\nPhysical "));
        assertFalse(text.contains("Moon"));
    }

    @Test
    public void theSharedStatesAreThoseOfTheDayShown() throws Exception {
        Contacts.forgetFileProviderRoots();
        BiorhythmGraphView graph = screen.findViewById(R.id.biorhythmGraph);
        long now = SystemClock.uptimeMillis();
        // Two moves of 100 px each, with a second of looper time between them so delayed tasks
        // run, move the graph two days ahead.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x : new int[] {200, 100}) {
            graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // The selected date is the start of today plus the two dragged days.
        DateTime shown = LocalDate.fromCalendarFields(java.util.Calendar.getInstance()).toDateTimeAtStartOfDay().plusDays(2);
        assertEquals(shown, screen.biorhythm.getSelectedDate());

        click(R.id.btn_share_state);
        String text = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text describes the selected day, not today.
        assertTrue(text, text.contains("On: " + DateFormatter.formatDateAndTime(shown) + "\n"));
        String[] labels = {"Physical", "Emotional", "Intellectual"};
        CurveType[] types = {CurveType.PHYSICAL, CurveType.EMOTIONAL, CurveType.INTELLECTUAL};
        for (int i = 0; i < types.length; i++) {
            BiorhythmCurve curve = (BiorhythmCurve) screen.biorhythm.getCurve(types[i]);
            // Each curve line is "Label N%, ", then "critical day, " on a critical day, then
            // rising or falling; a tendency of zero counts as rising.
            assertTrue(text, text.contains(labels[i] + " " + curve.getStatePercent(shown, true) + "%, "
                    + (curve.isCriticalDay(shown) ? "critical day, " : "")
                    + (curve.getStateTendency(shown) >= 0 ? "rising" : "falling") + "\n"));
        }
    }
}
