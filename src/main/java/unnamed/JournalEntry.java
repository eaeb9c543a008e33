/*
 * Holds one journal note as a fixed snapshot of the cursor's current row, read column by column by
 * name. It serves the note as fields, as a Calendar or as a CSV line. Being Serializable, it can
 * be put into an Intent extra or a Bundle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A journal note of a contact, read from a row of UserDatabase's journal table (month 1 to 12). A
 * cursor without a row throws CursorIndexOutOfBoundsException.
 */
public class JournalEntry implements Serializable {
    private final long id;
    private final int userTableId;
    private final String firstName;
    private final String lastName;
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final String subject;
    private final String text;

    /**
     * Columns are looked up by name, so their order in the query doesn't matter. A missing column
     * gives index -1, which the Range lint check flags.
     */
    @SuppressLint("Range")
    public JournalEntry(Cursor c) {
        id = c.getLong(c.getColumnIndex("_id"));
        userTableId = c.getInt(c.getColumnIndex("user_table_id"));
        firstName = c.getString(c.getColumnIndex("firstname"));
        lastName = c.getString(c.getColumnIndex("lastname"));
        year = c.getInt(c.getColumnIndex("entryyear"));
        month = c.getInt(c.getColumnIndex("entrymonth"));
        day = c.getInt(c.getColumnIndex("entryday"));
        hour = c.getInt(c.getColumnIndex("entryhour"));
        minute = c.getInt(c.getColumnIndex("entryminute"));
        subject = c.getString(c.getColumnIndex("headline"));
        text = c.getString(c.getColumnIndex("text"));
    }

    public long getId() {
        return id;
    }

    /**
     * The name stored first with the note; AddNoteActivity stores the contact's name there.
     */
    public String getUserName() {
        return firstName;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public Calendar getDate() {
        Calendar date = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so two notes of the same
        // minute give equal Calendars.
        date.clear();
        // The stored one-based month is turned into Calendar's zero-based one: a stored 3 becomes
        // 2, March.
        date.set(year, month - 1, day, hour, minute);
        return date;
    }

    /**
     * A CSV row in the order rowId, userTableId, firstName, lastName, year, month, day, hour,
     * minute, subject, text.
     */
    @Override
    public String toString() {
        // Only the four text fields go through csv, and csv calls contains on each of them, so
        // these fields must be non-null. Numbers are written as they are.
        return id + "," + userTableId + "," + csv(firstName) + "," + csv(lastName) + "," + year + "," + month
                + "," + day + "," + hour + "," + minute + "," + csv(subject) + "," + csv(text);
    }

    /**
     * Quotes a field that holds a comma, quote or line break, doubling its quotes.
     */
    private static String csv(String field) {
        // Example: the subject He said "go" becomes "He said ""go""" with outer quotes, while Run
        // is left as it is.
        if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }
}
