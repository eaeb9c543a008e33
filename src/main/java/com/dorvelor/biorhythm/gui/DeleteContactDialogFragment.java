package com.dorvelor.biorhythm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dorvelor.biorhythm.R;

import unnamed.User;
import unnamed.oe;
import unnamed.si;

/**
 * Deletes the user after getting permission from the user. The user to delete is provided when
 * creating an instance of this Dialog.
 */
public class DeleteContactDialogFragment extends si {

    /**
     * a listener for the caller of this dialog fragment.
     */
    public OnUserDeletedListener dialogListener;

    /**
     * Expects a Serializable User under the "contact" argument key. The OK handler captures it and
     * hands it to the listener.
     */
    @NonNull
    @Override
    public Dialog S1(@Nullable Bundle savedInstanceState) {
        //Retrieve the user to delete from the arguments.
        User user = (User) w().getSerializable("contact");

        //Setting up the dialog
        Context context = new oe(q(), R.style.Theme_AppCompat_DayNight);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.p(R.string.title_nvd_really_delete);
        dialogBuilder.k(android.R.string.ok, (dialog, which) -> DeleteContactDialogFragment.this.onDeleteConfirmed(user, dialog, which));
        dialogBuilder.h(android.R.string.cancel, DeleteContactDialogFragment::onCancelClicked);
        return dialogBuilder.a();
    }

    private void onDeleteConfirmed(@NonNull User user, DialogInterface dialog, int which) {
        // The listener is taken from the context in q0, so the hosting context must implement
        // OnUserDeletedListener.
        dialogListener.onUserDeleted(user);
        dialog.dismiss();
    }

    public static void onCancelClicked(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    public void q0(@NonNull Context context) {
        super.q0(context);
        try {
            dialogListener = (OnUserDeletedListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the context's description so the host lacking the interface is named.
            throw new ClassCastException(context.toString() + " OnUserDeletedListener");
        }
    }

    //Defines which methods the caller must implement.
    public interface OnUserDeletedListener {
        void onUserDeleted(User user);
    }
}
