/*
 * Checks the date formats under the German locale. The old default locale is restored in finally,
 * so a failure does not change other tests' locale. The minute helpers need no locale and are
 * checked afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    @Test
    public void formatsDaysAndSplitsMinutes() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DateTime day = new DateTime(2026, 12, 15, 8, 30);
            // formatTime gives only the short date here, in the form day.month.year, with no
            // hours.
            assertEquals("15.12.26", DateFormatter.formatTime(day));
            assertEquals("Di. 15.12.26", DateFormatter.formatDateAndTime(day));
            String birth = DateFormatter.formatFromFields(2026, 12, 15, 8, 30, 0, 0);
            // Only the two ends of the text are fixed: the date at the start and 08:30 at the end.
            assertTrue(birth, birth.startsWith("15.12.26") && birth.endsWith("08:30"));
        } finally {
            Locale.setDefault(locale);
        }
        // 510 minutes is 8 hours with 30 left over.
        assertEquals(8, DateFormatter.minutesToHours(510));
        assertEquals(30, DateFormatter.minutesRemainder(510));
    }
}
