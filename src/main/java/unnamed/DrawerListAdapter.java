/*
 * Binds each BioContact to a drawer row and wires the row's three controls to the main screen. The
 * list recycles rows, so getView sets the name and all three listeners again on every call.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.DeleteContactDialogFragment;
import com.dorvelor.biorhythm.gui.MainActivity;

import java.util.List;

/**
 * The contacts of the drawer, each with its notes, compare and delete controls. Deleting asks
 * first, through DeleteContactDialogFragment.
 */
public class DrawerListAdapter<T extends BioContact> extends ArrayAdapter<T> {
    private final MainActivity activity;

    public DrawerListAdapter(MainActivity activity, List<T> contacts) {
        super(activity, R.layout.drawer_list_item, contacts);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Only a new row is inflated; a recycled row is reused, and its old text and listeners are
        // replaced below.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.drawer_list_item, parent, false);
        }
        T contact = getItem(position);
        ((TextView) row.findViewById(R.id.tv_drawer_contact_name)).setText(contact.getDisplayName());
        // The lambdas capture this position's contact, so they must be set on every bind, or a
        // recycled row would act on the contact it showed before.
        row.findViewById(R.id.tv_drawer_contact_notes).setOnClickListener(v -> activity.showUserOptionsDialog(contact));
        row.findViewById(R.id.tv_drawer_contact_compare).setOnClickListener(v -> activity.openCompatibilityActivity(contact));
        row.findViewById(R.id.tv_drawer_contact_delete).setOnClickListener(v -> {
            DeleteContactDialogFragment confirm = new DeleteContactDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("contact", contact);
            confirm.setArguments(arguments);
            confirm.show(activity.getSupportFragmentManager(), "deleteContact");
        });
        return row;
    }
}
