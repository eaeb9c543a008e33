/*
 * Switches the main screen to the tapped contact by storing its id in the "runtime_data"
 * preferences and asking again for the day currently shown. The stored day, month and year fall
 * back to today when none were saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvelor.biorhythm.gui.MainActivity;

import java.util.Calendar;

/**
 * A tap on a contact of the drawer shows its biorhythm on the day shown, and closes the drawer.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;
    private final DrawerLayout drawerLayout;
    private final DrawerListAdapter<BioContact> adapter;

    public DrawerItemClickListener(MainActivity activity, DrawerLayout drawerLayout,
                                   DrawerListAdapter<BioContact> adapter, ListView list) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences runtimeData = activity.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        // commit writes before returning, so the new id is stored before onDatePicked reads it.
        runtimeData.edit().putLong("_id", adapter.getItem(position).getId()).commit();
        // A stored CURRENT_MONTH of 3 (1 to 12) is passed on as 2. With nothing stored, today's
        // month + 1 - 1 gives today's month in Calendar's 0-based form.
        Calendar today = Calendar.getInstance();
        // onDatePicked calculates for the stored contact; its month counts from 0
        activity.onDatePicked(runtimeData.getInt("CURRENT_DAY", today.get(Calendar.DAY_OF_MONTH)),
                runtimeData.getInt("CURRENT_MONTH", today.get(Calendar.MONTH) + 1) - 1,
                runtimeData.getInt("CURRENT_YEAR", today.get(Calendar.YEAR)));
        // Gravity.START closes the drawer on the layout's start side.
        drawerLayout.closeDrawer(Gravity.START);
    }
}
