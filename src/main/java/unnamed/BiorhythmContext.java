/*
 * Holds the inputs that every curve of one calculation reads: the contact, the calculated day and
 * a mutable selected day. The constructor checks them and turns a bad date into
 * BiorhythmException, so an existing context always has a real date. Biorhythm and its curves
 * share one instance, so setSelectedDate moves every curve's "today" at once.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;

/**
 * What a biorhythm is calculated for: a contact, the day to show (month 1 to 12), and how many
 * samples the graph draws between two days.
 */
public class BiorhythmContext {
    private final BioContact contact;
    private final LocalDate date;
    private final int sinusResolution;
    /**
     * The only mutable field: Biorhythm.setSelectedDate writes it, and the curves read it for
     * their current values.
     */
    private DateTime selectedDate;

    public BiorhythmContext(BioContact contact, int year, int month, int day, int daysToCalculate,
                            int sinusResolution) throws BiorhythmException {
        if (contact == null) {
            throw new BiorhythmException("no contact");
        }
        // Zero or negative counts throw here, before the date is built: a sinus resolution of 0
        // fails at once.
        if (daysToCalculate < 1 || sinusResolution < 1) {
            throw new BiorhythmException("days to calculate and sinus resolution must be positive");
        }
        try {
            this.date = new LocalDate(year, month, day);
        } catch (IllegalFieldValueException e) {
            throw new BiorhythmException(e.getMessage());
        }
        this.contact = contact;
        this.sinusResolution = sinusResolution;
        // Starts at the first instant of the calculated day in the default time zone.
        this.selectedDate = getDate();
    }

    public BioContact getContact() {
        return contact;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthOfYear();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    public int getSinusResolution() {
        return sinusResolution;
    }

    /**
     * The start of the day to show.
     */
    public DateTime getDate() {
        return date.toDateTimeAtStartOfDay();
    }

    /**
     * The day selected on the graph, at first the day to show.
     */
    public DateTime getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(DateTime selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * The contact's birth; hours are added to the start of the day, so no time of birth falls
     * into a daylight-saving gap.
     */
    public DateTime getBirthDate() {
        // A contact born at hour 14 and minute 5 gives the start of the birth day plus 14 hours
        // and 5 minutes; the month here is 1 to 12, as the contact stores it.
        return new LocalDate(contact.getYear(), contact.getMonth(), contact.getDay())
                .toDateTimeAtStartOfDay().plusHours(contact.getHour()).plusMinutes(contact.getMinute());
    }
}
