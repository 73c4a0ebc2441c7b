/*
 * Shows a two-button alert built from string resources. The positive button forwards to the
 * CancelListener given through setListener. The negative button has no handler, so it only
 * dismisses. newInstance takes no arguments, so the dialog carries no state of its own.
 */
package com.dranotix.tickets.resale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.tickets.R;

/**
 * Tells the member that the event belongs to a series before its tickets are sent. Okay goes on
 * with the transfer through the listener; Cancel only closes the dialog.
 */
public final class TmxSeriesSaleDialog extends DialogFragment {
    /**
     * Set from outside and never saved, so a dialog rebuilt by the system has no listener until
     * setListener is called again.
     */
    private CancelListener mListener;

    public interface CancelListener {
        void onOkay();
    }

    public static TmxSeriesSaleDialog newInstance() {
        return new TmxSeriesSaleDialog();
    }

    public void setListener(CancelListener cancelListener) {
        mListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.tickets_series_sale_message)
                .setNegativeButton(R.string.tickets_series_sale_cancel, null)
                .setPositiveButton(R.string.tickets_okay, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onOkay();
                    }
                })
                .create();
    }
}
