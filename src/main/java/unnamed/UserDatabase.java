/*
 * Stores contacts, each with a birth date split into day, month, year, hour and minute plus a
 * default-user flag, and journal entries tied to a contact through user_table_id, in a SQLite
 * database built by the nested helper. Writers turn a Date into separate columns with a 1-based
 * month; readers hand back raw cursors that the caller must close. A single flagged contact is
 * kept by clearing every flag through removeDefaultUserFlags before a row is written with the flag
 * set. deleteContact refuses to remove the last contact and moves the flag to another row before
 * deleting a flagged one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * Access layer for the contacts and journal tables. open must run before any other method here,
 * because database and dbHelper stay null until then.
 */
public class UserDatabase {
    /**
     * Log tag shared by every log call here, including those in the nested helper.
     */
    public static final String TAG = UserDatabase.class.getSimpleName();

    /**
     * Created by open; closeDatabase closes the database through it.
     */
    public DatabaseOpenHelper dbHelper;
    /**
     * Writable handle set by open; every query, insert, update and delete here goes through it.
     */
    public SQLiteDatabase database;
    public final Context context;

    public UserDatabase(Context context) {
        this.context = context;
    }

    /**
     * Makes a fresh helper on each call; getWritableDatabase runs the helper's onCreate on a new
     * file or onUpgrade after a version change before returning. Returns this so the call can be
     * chained onto the constructor.
     */
    public UserDatabase open() {
        Log.d(TAG, "open() database");
        dbHelper = new DatabaseOpenHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if open has not been called.
     */
    public void closeDatabase() {
        Log.d(TAG, "close() database");
        // Closing the helper closes the database it opened, but the database field still refers to
        // that closed handle, so open must run again before further use.
        dbHelper.close();
    }

    /**
     * Inserts one contact and returns its new row id, or -1 when SQLite rejects the row, for
     * example a null first or last name against the not null columns.
     */
    public long insertContact(String firstName, String lastName, String userNickName, Date date, boolean isDefaultUser) {
        ContentValues contentValues = new ContentValues();

        // Calendar uses the default time zone, so hour and minute are local. Example: a Date at
        // 1990-03-05 14:30 local gives day 5, month 3, year 1990, hour 14, minute 30.
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(date);
        int birthDayOfMonth = birthday.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0 (January is 0), so 1 is added to store 1 to 12; the same
        // shift is made in updateContactDate.
        int birthMonth = 1 + birthday.get(Calendar.MONTH);
        int birthyear = birthday.get(Calendar.YEAR);
        int birthHourOfDay = birthday.get(Calendar.HOUR_OF_DAY);
        int birthMinuteOfDay = birthday.get(Calendar.MINUTE);

        // Clearing old flags before the insert makes the new row the only flagged one; a row
        // inserted with false leaves existing flags alone.
        if (isDefaultUser) {
            Log.d(TAG, "Set a new default user and remove the old ones");
            removeDefaultUserFlags();
        }

        contentValues.put(DatabaseOpenHelper.COLUMN_FIRSTNAME, firstName);
        contentValues.put(DatabaseOpenHelper.COLUMN_LASTNAME, lastName);
        contentValues.put(DatabaseOpenHelper.COLUMN_USERNICKNAME, userNickName);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH, birthDayOfMonth);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH, birthMonth);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR, birthyear);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY, birthHourOfDay);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY, birthMinuteOfDay);
        // SQLite keeps the Boolean as 1 or 0, which the scans below compare against 1 or 0.
        contentValues.put(DatabaseOpenHelper.COLUMN_DEFAULT_USER, isDefaultUser);
        long insertId = database.insert(DatabaseOpenHelper.TABLE_NAME, null, contentValues);
        return insertId;
    }

    /**
     * Returns every contact with all columns, unsorted, positioned before the first row; the
     * caller owns the cursor and must close it. The scans below call it and close their own copy.
     */
    public Cursor queryAllContacts() {
        return database.query(DatabaseOpenHelper.TABLE_NAME,
                new String[]{DatabaseOpenHelper.COLUMN_ID, DatabaseOpenHelper.COLUMN_FIRSTNAME, DatabaseOpenHelper.COLUMN_LASTNAME, DatabaseOpenHelper.COLUMN_USERNICKNAME,
                        DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH, DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH, DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR,
                        DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY, DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY, DatabaseOpenHelper.COLUMN_DEFAULT_USER},
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Returns a cursor already moved to the contact with this id. When no row matches, that cursor
     * is closed and the default contact is returned instead, which is null when no row is flagged.
     * The fallback calls back into this method with the flagged row's id, which does match, so the
     * mutual recursion stops after one round.
     */
    public Cursor queryContact(long rowId) {
        // distinct is true, but with _id in the selected columns every row is distinct anyway.
        // Example: rowId 7 gives the where clause _id=7.
        Cursor cursor = database.query(true,
                DatabaseOpenHelper.TABLE_NAME,
                new String[]{DatabaseOpenHelper.COLUMN_ID, DatabaseOpenHelper.COLUMN_FIRSTNAME, DatabaseOpenHelper.COLUMN_LASTNAME, DatabaseOpenHelper.COLUMN_USERNICKNAME,
                        DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH, DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH, DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR,
                        DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY, DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY, DatabaseOpenHelper.COLUMN_DEFAULT_USER},
                DatabaseOpenHelper.COLUMN_ID + "=" + rowId,
                null,
                null,
                null,
                null,
                null);

        // Fall back to the default contact when the requested row is missing
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            cursor = queryDefaultContact();
            // Moved to the first row so callers can read columns at once, as deleteContact does.
            if (cursor != null) cursor.moveToFirst();
        }
        return cursor;
    }

    @SuppressLint("Range")
    public Cursor queryDefaultContact() {
        boolean defaultUser = false;
        Cursor contacts = queryAllContacts();
        contacts.moveToFirst();
        Cursor defaultContact = null;
        do {
            try {
                int isDefaultUser = contacts.getInt(contacts.getColumnIndex(DatabaseOpenHelper.COLUMN_DEFAULT_USER));
                defaultUser = isDefaultUser == 1;
                if (defaultUser) {
                    // The loop condition stops right after a flagged row, so if several rows are
                    // flagged the earliest in cursor order wins.
                    long rowId = contacts.getInt(contacts.getColumnIndex(DatabaseOpenHelper.COLUMN_ID));
                    defaultContact = queryContact(rowId);
                }

            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d(TAG, "Something went wrong while we tryed to catch the default user");
            }
        } while (!defaultUser && contacts.moveToNext());
        contacts.close();
        return defaultContact;
    }

    @SuppressLint("Range")
    public final void removeDefaultUserFlags() {
        Log.d(TAG, "removeDefaultUserFlags: entering");
        Cursor haveOldDefUser = queryAllContacts();
        // On an empty table moveToFirst is false; the first getInt then throws, the catch logs it,
        // and moveToNext ends the loop after that single pass.
        haveOldDefUser.moveToFirst();
        do {
            try {
                int isDefaultUser = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_DEFAULT_USER));
                boolean defaultUser = isDefaultUser == 1;
                if (defaultUser) {
                    int rowId = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_ID));
                    String firstName = haveOldDefUser.getString(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_FIRSTNAME));
                    String lastName = haveOldDefUser.getString(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_LASTNAME));
                    String oldNickName = haveOldDefUser.getString(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_USERNICKNAME));
                    // The birth columns are declared text, so the ints written earlier come back
                    // as text and getInt turns them back into numbers.
                    int oldDayOfMonth = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH));
                    int oldMonth = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH));
                    int oldyear = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR));
                    int oldHourOfDay = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY));
                    int oldMinuteOfDay = haveOldDefUser.getInt(haveOldDefUser.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY));
                    Log.d(TAG, "found old default user and remove his default user flag username: " + firstName + " " + lastName);
                    updateContact(rowId, firstName, lastName, oldNickName, oldDayOfMonth, oldMonth, oldyear, oldHourOfDay, oldMinuteOfDay, false);
                }
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.e(TAG, "removeDefaultUserFlag: Hopefully this is the first run of the app");
            }

        } while (haveOldDefUser.moveToNext());
        haveOldDefUser.close();
    }

    @SuppressLint("Range")
    public final boolean setNewDefaultUser() {
        Cursor haveNewDefusr = queryAllContacts();
        // Unlike the two scans above there is no catch here, so on an empty table the first getInt
        // throws CursorIndexOutOfBoundsException to the caller; deleteContact only calls this when
        // more than one row exists.
        haveNewDefusr.moveToFirst();
        do {
            int isDefaultUser = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_DEFAULT_USER));
            if (isDefaultUser <= 0) {
                int rowId = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_ID));
                String firstName = haveNewDefusr.getString(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_FIRSTNAME));
                String lastName = haveNewDefusr.getString(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_LASTNAME));
                String oldNickName = haveNewDefusr.getString(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_USERNICKNAME));
                int oldDayOfMonth = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH));
                int oldMonth = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH));
                int oldyear = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR));
                int oldHourOfDay = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY));
                int oldMinuteOfDay = haveNewDefusr.getInt(haveNewDefusr.getColumnIndex(DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY));
                Log.d(TAG, "found new default user and add his default user flag username: " + firstName + " " + lastName);
                boolean success = updateContact(rowId, firstName, lastName, oldNickName, oldDayOfMonth, oldMonth, oldyear, oldHourOfDay, oldMinuteOfDay, true);
                // Closes here because the early return skips the close after the loop.
                if(success) {
                    haveNewDefusr.close();
                    return true;
                }
            }

        } while (haveNewDefusr.moveToNext());
        haveNewDefusr.close();
        return false;
    }

    /**
     * Splits the Date the same way insertContact does, with the month made 1-based, and delegates
     * to updateContact.
     */
    public boolean updateContactDate(long rowId, String firstName, String lastName, String nickName, Date date, boolean defaultUser) {
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(date);
        int birthDayOfMonth = birthday.get(Calendar.DAY_OF_MONTH);
        int birthMonth = 1 + birthday.get(Calendar.MONTH);
        int birthyear = birthday.get(Calendar.YEAR);
        int birthHourOfDay = birthday.get(Calendar.HOUR_OF_DAY);
        int birthMinuteOfDay = birthday.get(Calendar.MINUTE);
        return updateContact(rowId, firstName, lastName, nickName, birthDayOfMonth, birthMonth, birthyear, birthHourOfDay, birthMinuteOfDay, defaultUser);
    }

    /**
     * Overwrites every contact column of the row with this id and returns true when a row changed;
     * an unknown id gives false.
     */
    public boolean updateContact(long rowId, String firstName, String lastName, String nickName, int birthDayOfMonth, int birthMonth, int birthyear, int birthHourOfDay, int birthMinuteOfDay, boolean defaultUser) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DatabaseOpenHelper.COLUMN_FIRSTNAME, firstName);
        contentValues.put(DatabaseOpenHelper.COLUMN_LASTNAME, lastName);
        contentValues.put(DatabaseOpenHelper.COLUMN_USERNICKNAME, nickName);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_OF_MONTH, birthDayOfMonth);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_MONTH, birthMonth);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_YEAR, birthyear);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_HOUR_OF_DAY, birthHourOfDay);
        contentValues.put(DatabaseOpenHelper.COLUMN_BIRTHDAY_MINUTE_OF_DAY, birthMinuteOfDay);
        contentValues.put(DatabaseOpenHelper.COLUMN_DEFAULT_USER, defaultUser);

        // Clears every flag, including this row's own, before the update sets it again; the order
        // matters, since clearing after database.update would also wipe the new flag.
        if (defaultUser) {
            removeDefaultUserFlags();
        }

        Log.d(TAG, "Update User with RowId: " + rowId + ", Name: " + firstName + " " + lastName
                + "\nDate of birth: " + birthyear + "-" + birthMonth + "-" + birthDayOfMonth + ", " + birthHourOfDay + ":" + birthMinuteOfDay
                + "\nFlags: Default User: " + defaultUser);

        int update = database.update(DatabaseOpenHelper.TABLE_NAME, contentValues, DatabaseOpenHelper.COLUMN_ID + "=" + rowId, null);
        return update > 0;
    }

    /**
     * Copies a contact's new first and last name into every journal row whose user_table_id equals
     * rowId, since journal rows hold their own copy of the names. Returns the number of rows
     * changed, 0 when the contact has no entries.
     */
    public int updateJournalUserNames(long rowId, String firstName, String lastName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseOpenHelper.COLUMN_FIRSTNAME, firstName);
        contentValues.put(DatabaseOpenHelper.COLUMN_LASTNAME, lastName);
        return database.update(DatabaseOpenHelper.TABLE_DIARY_NAME, contentValues, DatabaseOpenHelper.COLUMN_USER_TABLE_ID + "=" + rowId, null);
    }

    @SuppressLint("Range")
    public boolean deleteContact(long rowId) {
        Cursor contacts = queryAllContacts();
        int userCount = contacts.getCount();
        contacts.close();
        if (userCount > 1) {
            // queryContact hands back a cursor already on a row, so columns can be read at once.
            Cursor contact = queryContact(rowId);
            int isDefaultUser = contact.getInt(contact.getColumnIndex(DatabaseOpenHelper.COLUMN_DEFAULT_USER));
            // queryContact falls back to the default contact when rowId matches nothing.
            boolean found = contact.getLong(contact.getColumnIndex(DatabaseOpenHelper.COLUMN_ID)) == rowId;
            contact.close();
            // Only a flagged row being deleted passes the flag on; setNewDefaultUser picks the
            // first unflagged row, and its update clears this row's flag before the delete below.
            if (isDefaultUser > 0 && found) {
                setNewDefaultUser();
            }
            // Runs even when rowId matched nothing; then 0 rows go and false is returned.
            int deleteRows = database.delete(DatabaseOpenHelper.TABLE_NAME, DatabaseOpenHelper.COLUMN_ID + "=" + rowId, null);
            return deleteRows > 0;
        }
        return false;
    }

    /**
     * Returns every journal entry of one contact, matched on user_table_id rather than _id,
     * unsorted and positioned before the first row; an unknown id gives an empty cursor.
     */
    public Cursor queryJournalEntries(long rowId) {
        Cursor cursor = database.query(true,
                DatabaseOpenHelper.TABLE_DIARY_NAME,
                new String[]{DatabaseOpenHelper.COLUMN_ID,
                        DatabaseOpenHelper.COLUMN_USER_TABLE_ID,
                        DatabaseOpenHelper.COLUMN_FIRSTNAME,
                        DatabaseOpenHelper.COLUMN_LASTNAME,
                        DatabaseOpenHelper.COLUMN_DIARY_YEAR,
                        DatabaseOpenHelper.COLUMN_DIARY_MONTH,
                        DatabaseOpenHelper.COLUMN_DIARY_DAY,
                        DatabaseOpenHelper.COLUMN_DIARY_HOUR,
                        DatabaseOpenHelper.COLUMN_DIARY_MINUTE,
                        DatabaseOpenHelper.COLUMN_DIARY_HEADLINE,
                        DatabaseOpenHelper.COLUMN_DIARY_TEXT},
                DatabaseOpenHelper.COLUMN_USER_TABLE_ID + "=" + rowId,
                null,
                null,
                null,
                null,
                null);
        return cursor;
    }

    /**
     * Stores one journal entry for contactTableId with the owner's names copied in, and returns
     * its new row id or -1 on failure. The month is stored as given; nothing here adds 1 as the
     * contact methods do.
     */
    public long insertJournalEntry(int contactTableId, String arrowOwnerFirstName, String arrowOwnerLastName,
                                   int year, int month, int day, int hour, int minute, String headline, String text) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseOpenHelper.COLUMN_USER_TABLE_ID, contactTableId);
        contentValues.put(DatabaseOpenHelper.COLUMN_FIRSTNAME, arrowOwnerFirstName);
        contentValues.put(DatabaseOpenHelper.COLUMN_LASTNAME, arrowOwnerLastName);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_YEAR, year);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_MONTH, month);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_DAY, day);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_HOUR, hour);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_MINUTE, minute);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_HEADLINE, headline);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_TEXT, text);
        long insertId = database.insert(DatabaseOpenHelper.TABLE_DIARY_NAME, null, contentValues);
        return insertId;
    }

    /**
     * Rewrites every column of the journal row whose own _id is rowIdJournal, owner id included,
     * and returns true when that row existed.
     */
    public boolean updateJournalEntry(long rowIdJournal, int contactTableId, String arrowOwnerFirstName, String arrowOwnerLastName,
                                      int year, int month, int day, int hour, int minute, String headline, String text) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseOpenHelper.COLUMN_USER_TABLE_ID, contactTableId);
        contentValues.put(DatabaseOpenHelper.COLUMN_FIRSTNAME, arrowOwnerFirstName);
        contentValues.put(DatabaseOpenHelper.COLUMN_LASTNAME, arrowOwnerLastName);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_YEAR, year);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_MONTH, month);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_DAY, day);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_HOUR, hour);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_MINUTE, minute);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_HEADLINE, headline);
        contentValues.put(DatabaseOpenHelper.COLUMN_DIARY_TEXT, text);
        return database.update(DatabaseOpenHelper.TABLE_DIARY_NAME, contentValues, DatabaseOpenHelper.COLUMN_ID + "=" + rowIdJournal, null) > 0;
    }



    /**
     * Deletes by the entry's own _id, not by contact id; true when a row was removed.
     */
    public boolean deleteJournalEntry(long rowId) {
        return database.delete(DatabaseOpenHelper.TABLE_DIARY_NAME, DatabaseOpenHelper.COLUMN_ID + "=" + rowId, null) > 0;
    }

    @SuppressLint("Range")
    public boolean deleteJournalEntries(long rowId) {
        Cursor journalEntries = queryJournalEntries(rowId);
        boolean deleted = false;
        boolean success = true;
        // moveToFirst guards the empty case, so the do-while body never runs when there are no
        // rows.
        if (journalEntries.moveToFirst()) {
            do {
                int journalEntryId = journalEntries.getInt(journalEntries.getColumnIndex(DatabaseOpenHelper.COLUMN_ID));
                deleted = deleteJournalEntry(journalEntryId);
                if (!deleted) success = false;
            } while (journalEntries.moveToNext());
        }
        journalEntries.close();
        return success;
    }

    /**
     * Creates and upgrades the database file; every table and column name the outer class uses is
     * defined here.
     */
    public static class DatabaseOpenHelper extends SQLiteOpenHelper {
        private static final String TABLE_NAME = "contacts";
        private static final String TABLE_DIARY_NAME = "journal";
        private static final String COLUMN_ID = "_id";
        private static final String COLUMN_USER_TABLE_ID = "user_table_id";
        private static final String COLUMN_FIRSTNAME = "firstname";
        private static final String COLUMN_LASTNAME = "lastname";
        private static final String COLUMN_USERNICKNAME = "nickname";
        private static final String COLUMN_BIRTHDAY_OF_MONTH = "birthday";
        private static final String COLUMN_BIRTHDAY_MONTH = "birthmonth";
        private static final String COLUMN_BIRTHDAY_YEAR = "birthyear";
        private static final String COLUMN_BIRTHDAY_HOUR_OF_DAY = "birthhourofday";
        private static final String COLUMN_BIRTHDAY_MINUTE_OF_DAY = "birthminuteofday";
        private static final String COLUMN_DEFAULT_USER = "defaultuser";
        private static final String COLUMN_DIARY_YEAR = "entryyear";
        private static final String COLUMN_DIARY_MONTH = "entrymonth";
        private static final String COLUMN_DIARY_DAY = "entryday";
        private static final String COLUMN_DIARY_HOUR = "entryhour";
        private static final String COLUMN_DIARY_MINUTE = "entryminute";
        private static final String COLUMN_DIARY_HEADLINE = "headline";
        private static final String COLUMN_DIARY_TEXT = "text";
        
        private static final String DATABASE = "biorhythm";
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file; the
         * steps below cover old versions up to 4.
         */
        private static final int VERSION = 5;

        public DatabaseOpenHelper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        /**
         * Runs only when no database file exists yet, building both tables at the current schema,
         * so fresh installs never pass through onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.d(TAG, "Seems to be the first run - create database tables");
            database.execSQL(
                    "create table "
                            + TABLE_NAME + " ("
                            + COLUMN_ID + " integer primary key autoincrement, "
                            + COLUMN_FIRSTNAME + " text not null, "
                            + COLUMN_LASTNAME + " text not null, "
                            + COLUMN_USERNICKNAME + " text, "
                            + COLUMN_BIRTHDAY_OF_MONTH + " text not null, "
                            + COLUMN_BIRTHDAY_MONTH + " text not null, "
                            + COLUMN_BIRTHDAY_YEAR + " text not null, "
                            + COLUMN_BIRTHDAY_HOUR_OF_DAY + " text not null, "
                            + COLUMN_BIRTHDAY_MINUTE_OF_DAY + " text not null, "
                            + COLUMN_DEFAULT_USER + " boolean);");
            // This journal schema has to match the one created in onUpgrade, since a device gets
            // one or the other depending on whether it upgraded.
            database.execSQL(
                    "create table "
                            + TABLE_DIARY_NAME + " ("
                            + COLUMN_ID + " integer primary key autoincrement, "
                            + COLUMN_USER_TABLE_ID + " integer not null, "
                            + COLUMN_FIRSTNAME + " text not null, "
                            + COLUMN_LASTNAME + " text not null, "
                            + COLUMN_DIARY_YEAR + " integer not null, "
                            + COLUMN_DIARY_MONTH + " integer not null, "
                            + COLUMN_DIARY_DAY + " integer not null, "
                            + COLUMN_DIARY_HOUR + " integer not null, "
                            + COLUMN_DIARY_MINUTE + " integer not null, "
                            + COLUMN_DIARY_HEADLINE + " text not null, "
                            + COLUMN_DIARY_TEXT + " text not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.d(TAG, "Database will be upgrade from version " + oldVersion + " to " + newVersion);

            // Version 3 files lack the hour and minute columns; SQLite only lets a not null column
            // be added with a default, so DEFAULT 0 fills the existing rows.
            if (newVersion >= 4 && oldVersion == 3) {
                Log.d(TAG, "ALTER USER TABLE add hoar of birth and minute of birth columns");
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BIRTHDAY_HOUR_OF_DAY + " text not null DEFAULT 0");
                database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BIRTHDAY_MINUTE_OF_DAY + " text not null DEFAULT 0");
            }

            // Example: an upgrade from 3 to 5 runs both blocks, first adding the two columns, then
            // creating the journal table; from 4 to 5 only this block runs.
            if (newVersion >= 5 && oldVersion <= 4 ) {
                Log.d(TAG, "create journal database table");
                database.execSQL(
                        "create table "
                                + TABLE_DIARY_NAME + " ("
                                + COLUMN_ID + " integer primary key autoincrement, "
                                + COLUMN_USER_TABLE_ID + " integer not null, "
                                + COLUMN_FIRSTNAME + " text not null, "
                                + COLUMN_LASTNAME + " text not null, "
                                + COLUMN_DIARY_YEAR + " integer not null, "
                                + COLUMN_DIARY_MONTH + " integer not null, "
                                + COLUMN_DIARY_DAY + " integer not null, "
                                + COLUMN_DIARY_HOUR + " integer not null, "
                                + COLUMN_DIARY_MINUTE + " integer not null, "
                                + COLUMN_DIARY_HEADLINE + " text not null, "
                                + COLUMN_DIARY_TEXT + " text not null);");
            }
        }
    }
}
