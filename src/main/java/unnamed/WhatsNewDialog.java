/*
 * Builds a dialog that shows three HTML string resources in an inflated layout, with an OK button
 * that only closes it. Links in the first and third texts are tappable.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.biorhythm.R;

public class WhatsNewDialog extends DialogFragment {

    public static final String TAG = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The DayNight theme makes the inflated views and the AlertDialog follow the system night
        // mode.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_DayNight);

        LayoutInflater inflater = LayoutInflater.from(themedContext);
        // No parent is passed because the AlertDialog takes the view; the layout root's own layout
        // params are therefore not applied.
        View whatsNewView = inflater.inflate(R.layout.dialog_whats_new_main, null);
        // Any exception here skips the remaining text setup but still shows the dialog: if the
        // first Linkify call throws, the second and third views keep their layout text.
        try {
            TextView textView1 = whatsNewView.findViewById(R.id.dialog_whats_new_htmlText);
            textView1.setText(Html.fromHtml(getString(R.string.dialog_whats_new_html)));
            Linkify.addLinks(textView1, Linkify.ALL);
            // Without LinkMovementMethod the link spans would show but not respond to taps.
            textView1.setMovementMethod(LinkMovementMethod.getInstance());

            TextView textView2 = whatsNewView.findViewById(R.id.dialog_whats_new_coming_soon_htmlText);
            // This text gets no Linkify or movement method, so links inside it are not tappable.
            textView2.setText(Html.fromHtml(getString(R.string.dialog_whats_new_coming_soon_html)));

            TextView textView3 = whatsNewView.findViewById(R.id.dialog_whats_new_other_stuff);
            textView3.setText(Html.fromHtml(getString(R.string.dialog_whats_new_other_stuff_html)));
            Linkify.addLinks(textView3, Linkify.ALL);
            textView3.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch (Exception e) {
            Log.d(TAG, "onCreateDialog: Exception in WhatsNewDialog - probably Linkify crash");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        // A null click listener means the OK button only closes the dialog.
        builder.setView(whatsNewView)
                .setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }
}
