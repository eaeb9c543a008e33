/*
 * Tests UserDatabase directly: there is always one default contact, the last contact cannot be
 * deleted, and journal rows are grouped by contact id. Each test opens the database first and
 * closes it afterwards. Contacts are added through the Contacts helper, which opens its own
 * connection to the same database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    private UserDatabase db;

    @Before
    public void setUp() {
        db = new UserDatabase(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        db.closeDatabase();
    }

    private BioContact defaultContact() {
        return new BioContact(db.queryDefaultContact());
    }

    @Test
    public void aNewDefaultContactTakesTheFlag() {
        BioContact ann = Contacts.add("Ann", 1980, 3, 4, true);
        // The first default contact added takes the flag.
        assertEquals(ann.getId(), defaultContact().getId());
        assertEquals(3, ann.getMonth());
        assertEquals(1980, ann.getYear());
        BioContact bob = Contacts.add("Bob", 1990, 5, 6, true);
        assertEquals(bob.getId(), defaultContact().getId());
        // Adding Bob as default takes the flag away from Ann.
        assertFalse(new BioContact(db.queryContact(ann.getId())).isDefault());
    }

    @Test
    public void deletingTheDefaultMovesTheFlagAndTheLastContactStays() {
        BioContact ann = Contacts.add("Ann", 1980, 3, 4, true);
        BioContact bob = Contacts.add("Bob", 1990, 5, 6, false);
        // Deleting the default contact moves the flag to the contact that remains.
        assertTrue(db.deleteContact(ann.getId()));
        assertEquals(bob.getId(), defaultContact().getId());
        // The last contact is refused, and false is returned.
        assertFalse(db.deleteContact(bob.getId()));
        assertEquals(1, db.queryAllContacts().getCount());
    }

    @Test
    public void journalEntriesBelongToTheirContact() {
        // No contacts are stored in this test; the journal takes ids 1 and 2 as given.
        long first = db.insertJournalEntry(1, "Ann", "Doe", 2024, 5, 6, 7, 8, "Run", "5 km");
        db.insertJournalEntry(1, "Ann", "Doe", 2024, 5, 7, 7, 8, "Swim", "1 km");
        db.insertJournalEntry(2, "Bob", "Doe", 2024, 5, 7, 7, 8, "Read", "a book");
        assertTrue(db.updateJournalEntry(first, 1, "Ann", "Doe", 2024, 5, 6, 9, 0, "Run", "10 km"));
        // Both rows of contact 1 are renamed; the row of contact 2 is left alone.
        assertEquals(2, db.updateJournalUserNames(1, "Anna", "Doe"));
        Cursor ann = db.queryJournalEntries(1);
        assertEquals(2, ann.getCount());
        ann.moveToFirst();
        assertEquals("Anna", ann.getString(ann.getColumnIndex("firstname")));
        // The first row is the entry updated above.
        assertEquals("10 km", ann.getString(ann.getColumnIndex("text")));
        assertTrue(db.deleteJournalEntries(1));
        assertEquals(0, db.queryJournalEntries(1).getCount());
        // Deleting by contact id leaves the other contact's rows in place.
        assertEquals(1, db.queryJournalEntries(2).getCount());
    }
}
