/*
 * Opens the contact menu for the pressed row and closes the drawer behind it.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvelor.biorhythm.gui.ContactMenuDialogFragment;
import com.dorvelor.biorhythm.gui.MainActivity;

/**
 * A long press on a contact of the drawer offers to edit or delete it, in ContactMenuDialogFragment.
 */
public class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MainActivity activity;
    private final DrawerLayout drawerLayout;
    private final DrawerListAdapter<BioContact> adapter;

    public DrawerItemLongClickListener(MainActivity activity, DrawerLayout drawerLayout,
                                       DrawerListAdapter<BioContact> adapter) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ContactMenuDialogFragment menu = new ContactMenuDialogFragment();
        Bundle arguments = new Bundle();
        // The row's BioContact goes under the key "contact", the same key the delete confirmation
        // in DrawerListAdapter uses.
        arguments.putSerializable("contact", adapter.getItem(position));
        menu.setArguments(arguments);
        menu.show(activity.getSupportFragmentManager(), "contactMenu");
        drawerLayout.closeDrawer(Gravity.START);
        // Returning true consumes the long press, so the list does not also deliver a normal click
        // to DrawerItemClickListener.
        return true;
    }
}
