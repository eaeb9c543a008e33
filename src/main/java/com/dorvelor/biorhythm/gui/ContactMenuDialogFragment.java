package com.dorvelor.biorhythm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.biorhythm.R;

import unnamed.BioContact;

/**
 *Shows the user the options to delete or edit the contacts information.
 */
public class ContactMenuDialogFragment extends DialogFragment {

    public static final String LOG_TAG = ContactMenuDialogFragment.class.getSimpleName();
    public OnContactMenuListener listener;   //Needed to delegate result of dialog.

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        //Retrieve the user to edit from the arguments.
        BioContact user = (BioContact) getArguments().getSerializable("contact");

        //Setting up the dialog
        Context context = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_DayNight);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.title_nvd_context_menu);
        // -1 starts with no item checked. Tapping OK without a choice then gives position -1,
        // which matches neither branch, so the dialog just closes.
        dialogBuilder.setSingleChoiceItems(R.array.txt_array_nvd_context_menu_options, -1,
                (dialog, which) -> {
                    /*
                    This is a workaround, because this method needs a listener. The chosen
                    option is read when the OK button is tapped.
                     */
                    ContactMenuDialogFragment.doNothing(dialog, which);
                });
        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> onContextMenuConfirmed(user, dialog, which));
        // The cancel button only logs and dismisses. No listener method is called.
        dialogBuilder.setNegativeButton(android.R.string.cancel, ContactMenuDialogFragment::onUnknownButtonClicked);
        return dialogBuilder.create();
    }

    private void onContextMenuConfirmed(@NonNull BioContact user, DialogInterface dialog, int which) {
        // The checked position indexes txt_array_nvd_context_menu_options. Position 0 must stay
        // the edit option and 1 the delete option.
        ListView dialogListView = ((AlertDialog) dialog).getListView();
        int checkedItemPosition = dialogListView.getCheckedItemPosition();
        if (checkedItemPosition == 0) {
            listener.onContactEdited(user);
        } else if (1 == checkedItemPosition) {
            listener.onUserDeleted(user);
        }
        dialog.dismiss();
    }

    /**
     * Kept empty on purpose. Selecting an item must not close the dialog or trigger an action.
     */
    public static void doNothing(DialogInterface dialog, int i) {
        //The selection is evaluated when the OK button is tapped.
    }

    /**
     * Called when the cancel button is tapped.
     * @param dialog the dialog object this method was invoked by.
     * @param which identifier of which button.
     */
    public static void onUnknownButtonClicked(DialogInterface dialog, int which) {
        Log.d(LOG_TAG, "The wrong button was tapped: " + which);
        dialog.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context is the listener, so it must implement both OnContactMenuListener
            // methods.
            listener = (OnContactMenuListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDateSelectedListener");
        }
    }

    //Defines what the calling object must implement to implement the needed methods.
    public interface OnContactMenuListener {
        void onUserDeleted(BioContact user);

        void onContactEdited(BioContact user);
    }

}
