/*
 * Builds contacts from rows actually stored in the database, so tests get real ids and default
 * flags. The shorter add uses hour 0, and every contact is given the last name "Doe" and an empty
 * third field.
 */
package unnamed;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Test helper: stores contacts through UserDatabase, as AddUserActivity does, and reads them back.
 */
public final class Contacts {
    private Contacts() {
    }

    public static BioContact add(String firstName, int year, int month, int day, boolean isDefault) {
        return add(firstName, year, month, day, 0, isDefault);
    }

    public static BioContact add(String firstName, int year, int month, int day, int hour, boolean isDefault) {
        UserDatabase db = new UserDatabase(RuntimeEnvironment.getApplication()).open();
        Calendar birth = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance filled in from the current
        // time. Without it, the stored birth time would differ from run to run.
        birth.clear();
        // Calendar counts months from 0, so March passed in as 3 becomes 2.
        birth.set(year, month - 1, day, hour, 0);
        long id = db.insertContact(firstName, "Doe", "", birth.getTime(), isDefault);
        Cursor c = db.queryContact(id);
        BioContact contact = new BioContact(c);
        // The contact is built from the cursor before the database is closed.
        db.closeDatabase();
        return contact;
    }

    /**
     * FileProvider keeps the roots of the first app data folder it saw; each test has its own.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The static sCache map is reached by reflection. If the library renames the field, this
        // throws NoSuchFieldException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
