/*
 * Binds each journal note to a row that is either reused or freshly inflated, and fills in its
 * subject and a formatted date. Taps on the row's edit and delete icons are passed into the
 * hosting ListView's item click. One OnItemClickListener therefore gets both, with the icon as its
 * view argument.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelor.biorhythm.R;

import java.util.List;

/**
 * The rows of the note list: subject, date and the edit and delete controls, whose taps reach the
 * list's item click with the control as the clicked view.
 */
public class JournalAdapter extends ArrayAdapter<JournalEntry> {

    public JournalAdapter(Context context, List<JournalEntry> notes) {
        super(context, R.layout.journal_note_list_row, notes);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Only a row the ListView did not hand back for reuse is inflated. Passing false leaves
        // attaching the row to the list.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.journal_note_list_row, parent, false);
        }
        JournalEntry note = getItem(position);
        ((TextView) row.findViewById(R.id.tv_journal_note_list_row_subject)).setText(note.getSubject());
        ((TextView) row.findViewById(R.id.tv_journal_note_list_row_date)).setText(DateFormatter.formatLongDateFromFields(
                note.getYear(), note.getMonth(), note.getDay(), note.getHour(), note.getMinute()));
        // Casting parent requires the adapter to sit on a ListView. The listener is rebuilt on
        // every bind because a reused row now stands for a different position.
        View.OnClickListener toList = control -> ((ListView) parent).performItemClick(control, position, getItemId(position));
        row.findViewById(R.id.iv_journal_note_list_row_edit).setOnClickListener(toList);
        row.findViewById(R.id.iv_journal_note_list_row_delete).setOnClickListener(toList);
        return row;
    }
}
