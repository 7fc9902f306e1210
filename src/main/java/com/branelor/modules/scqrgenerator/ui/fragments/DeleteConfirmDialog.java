/*
 * Builds a yes/no alert that asks whether to delete. On yes it calls onDeleteConfirmed on the
 * hosting activity; on no it does nothing beyond the dismissal every alert button already causes.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.branelor.modules.scqrgenerator.R;

public class DeleteConfirmDialog extends DialogFragment {

    public interface DeleteListener {
        void onDeleteConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.scqrgenerator_delete))
                .setMessage(getResources().getString(R.string.scqrgenerator_do_you_want_delete))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Read once when the dialog is built, not at click time, so the click goes to
                    // the activity the dialog was created for.
                    Activity activity = getActivity();

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The hosting activity must implement DeleteListener, or this cast throws
                        // ClassCastException.
                        if (activity != null) {
                            ((DeleteListener) activity).onDeleteConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Nothing to do on no, since clicking any alert button closes the dialog by
                    // itself.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();
    }
}
