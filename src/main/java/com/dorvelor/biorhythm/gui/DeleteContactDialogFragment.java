package com.dorvelor.biorhythm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.dorvelor.biorhythm.R;

import unnamed.BioContact;

/**
 * Deletes the user after getting permission from the user. The user to delete is provided when
 * creating an instance of this Dialog.
 */
public class DeleteContactDialogFragment extends DialogFragment {

    /**
     * a listener for the caller of this dialog fragment.
     */
    public OnUserDeletedListener dialogListener;

    /**
     * Expects a Serializable BioContact under the "contact" argument key. The OK handler captures it and
     * hands it to the listener.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //Retrieve the user to delete from the arguments.
        BioContact user = (BioContact) getArguments().getSerializable("contact");

        //Setting up the dialog
        Context context = new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_DayNight);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.title_nvd_really_delete);
        dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> onDeleteConfirmed(user, dialog, which));
        dialogBuilder.setNegativeButton(android.R.string.cancel, DeleteContactDialogFragment::onCancelClicked);
        return dialogBuilder.create();
    }

    private void onDeleteConfirmed(@NonNull BioContact user, DialogInterface dialog, int which) {
        // The listener is taken from the context in onAttach, so the hosting context must implement
        // OnUserDeletedListener.
        dialogListener.onUserDeleted(user);
        dialog.dismiss();
    }

    public static void onCancelClicked(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            dialogListener = (OnUserDeletedListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the context's description so the host lacking the interface is named.
            throw new ClassCastException(context.toString() + " OnUserDeletedListener");
        }
    }

    //Defines which methods the caller must implement.
    public interface OnUserDeletedListener {
        void onUserDeleted(BioContact user);
    }
}
