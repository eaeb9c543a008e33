/*
 * Supplies the rows of the home-screen widget's list: each row is one curve the user chose to
 * show, labelled with today's percent for the default contact. The host calls onDataSetChanged to
 * rebuild the curve list from the database and preferences, then getCount and getViewAt for each
 * row. The list filled by that refresh is the only state the row calls read. A failed calculation
 * leaves the list empty, and the widget then shows no rows.
 */
package com.dorvelor.biorhythm.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorvelor.biorhythm.R;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.BioContact;
import unnamed.BiorhythmContext;
import unnamed.BiorhythmException;
import unnamed.CurveType;
import unnamed.PrimaryCurve;
import unnamed.UserDatabase;

/**
 * Gives the home-screen widget its rows: the default contact's shown curves for today.
 */
public class BiorhythmWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BiorhythmRowsFactory(getApplicationContext());
    }

    /**
     * Built fresh for each view-factory request; it holds the application context, so no activity
     * is kept alive by the widget.
     */
    public static class BiorhythmRowsFactory implements RemoteViewsFactory {
        private final Context context;
        private final List<PrimaryCurve> curves = new ArrayList<>();
        /**
         * Set in each refresh and read by getViewAt, so a changed preference shows only after the
         * next onDataSetChanged.
         */
        private boolean todaysValuesAsAverage;

        public BiorhythmRowsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Cleared first so that a refresh finding no default contact leaves no rows from the
            // previous one.
            curves.clear();
            UserDatabase db = new UserDatabase(context).open();
            Cursor contact = db.queryDefaultContact();
            try {
                if (contact != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // Holds the names of the CurveType constants to show; with no stored set
                    // (null) the loop below adds nothing.
                    Set<String> shown = prefs.getStringSet(context.getString(R.string.pref_key_curve_list), null);
                    todaysValuesAsAverage = prefs.getBoolean(context.getString(R.string.pref_key_todays_values_as_average),
                            context.getResources().getBoolean(R.bool.pref_todays_values_as_average));
                    LocalDate today = LocalDate.now();
                    // The day is always today here; a days-to-calculate resource below 1 makes the
                    // constructor throw BiorhythmException, and the catch then leaves no rows.
                    BiorhythmContext biorhythm = new BiorhythmContext(new BioContact(contact), today.getYear(),
                            today.getMonthOfYear(), today.getDayOfMonth(),
                            context.getResources().getInteger(R.integer.pref_days_to_calculate), 1);
                    // Walks the enum, so rows always come in CurveType order, whatever the order
                    // of the stored set.
                    for (CurveType type : CurveType.values()) {
                        if (shown != null && shown.contains(type.name())) {
                            // A stored colour of 0 counts as never chosen: with no PHYSICAL key,
                            // getInt gives 0 and the enum's default colour is used.
                            int color = prefs.getInt(type.name(), 0);
                            curves.add(new PrimaryCurve(biorhythm, type, color == 0 ? type.getDefaultColor() : color));
                        }
                    }
                }
            } catch (BiorhythmException e) {
                // Drops any rows added before the failure, so the widget never shows a partial
                // list.
                curves.clear();
            } finally {
                // Closed in finally so that the cursor and database are released on every path,
                // the exception included.
                if (contact != null) contact.close();
                db.closeDatabase();
            }
        }

        @Override
        public void onDestroy() {
            curves.clear();
        }

        @Override
        public int getCount() {
            return curves.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // The host asks only for positions from 0 to getCount() - 1 of the last refresh.
            PrimaryCurve curve = curves.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_biorhythm_row);
            // For a percent of 42 the text is the curve's label followed by ": 42 %". The percent
            // is taken for the context's selected date, which here is always today.
            row.setTextViewText(R.id.tv_widget_row, context.getString(curve.getType().getLabelRes())
                    + ": " + curve.getCurrentPercent(todaysValuesAsAverage) + " %");
            row.setTextColor(R.id.tv_widget_row, curve.getColor());
            // fills the widget's template, which opens MainActivity
            row.setOnClickFillInIntent(R.id.tv_widget_row, new Intent());
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the same layout, so there is one view type.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions; they stay stable because the rows are always rebuilt in the same
            // enum order.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
