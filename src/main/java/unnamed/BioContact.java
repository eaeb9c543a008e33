/*
 * Holds one contact row as plain values, so the data outlives its cursor and, being Serializable,
 * can be put into a Bundle for the contact dialogs. getName and getDisplayName choose what the
 * screens show from the three name fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A contact as stored by UserDatabase: names, birth date and time (month 1 to 12) and the default
 * flag. Built from the current row of a contacts cursor; a cursor without a row throws
 * CursorIndexOutOfBoundsException.
 */
public class BioContact implements Serializable {
    private final long id;
    private final String firstName;
    private final String lastName;
    private final String nickname;
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final boolean isDefault;

    /**
     * getColumnIndex returns -1 for a missing column, and the annotation only silences the lint
     * check, so every column read here must be in the cursor's projection.
     */
    @SuppressLint("Range")
    public BioContact(Cursor c) {
        id = c.getLong(c.getColumnIndex("_id"));
        firstName = c.getString(c.getColumnIndex("firstname"));
        lastName = c.getString(c.getColumnIndex("lastname"));
        String nick = c.getString(c.getColumnIndex("nickname"));
        // Only the nickname is turned from null into "", which the isEmpty checks below rely on.
        nickname = nick == null ? "" : nick;
        day = c.getInt(c.getColumnIndex("birthday"));
        month = c.getInt(c.getColumnIndex("birthmonth"));
        year = c.getInt(c.getColumnIndex("birthyear"));
        hour = c.getInt(c.getColumnIndex("birthhourofday"));
        minute = c.getInt(c.getColumnIndex("birthminuteofday"));
        // Any value other than 1, including 0, means the contact is not the default.
        isDefault = c.getInt(c.getColumnIndex("defaultuser")) == 1;
    }

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * First and last name, or the nickname when both are empty.
     */
    public String getName() {
        // First name "Ann" with last name "" gives "Ann" after trim; when both are empty the
        // result is "", and the nickname is returned instead.
        String name = (firstName + " " + lastName).trim();
        return name.isEmpty() ? nickname : name;
    }

    /**
     * The nickname when there is one, else the name.
     */
    public String getDisplayName() {
        // A nickname "Jo" wins over "Ann Lee"; without a nickname the result of getName is used.
        // toString and the drawer rows both show this value.
        return nickname.isEmpty() ? getName() : nickname;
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

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
