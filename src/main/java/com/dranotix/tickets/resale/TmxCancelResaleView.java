/*
 * Shows a title-less confirmation dialog for cancelling a resale posting and forwards the user's
 * choice to a presenter created in onCreate from the fragment's arguments. The listener must be
 * set with setListener before onCreate runs, because onCreate hands its value to the presenter
 * once and later calls only change this fragment's field. Confirming dismisses the dialog and
 * starts the deletion; cancelling clears the presenter's state and dismisses.
 */
package com.dranotix.tickets.resale;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.dranotix.tickets.R;

public final class TmxCancelResaleView extends DialogFragment {
    private TmxCancelResalePresenter mPresenter;
    private TmxCancelResaleListener mListener;

    /**
     * A null bundle leaves the fragment without arguments, so the presenter receives null from
     * getArguments.
     */
    public static TmxCancelResaleView newInstance(Bundle arg) {
        TmxCancelResaleView tmxCancelResaleView = new TmxCancelResaleView();
        if (arg != null) {
            tmxCancelResaleView.setArguments(arg);
        }
        return tmxCancelResaleView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        this.mPresenter = new TmxCancelResalePresenter(context, getArguments());
        this.mPresenter.setListener(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tickets_fragment_cancel_resale_dialog, container, false);
        AppCompatButton cancelButton = view.findViewById(R.id.tickets_btn_cancel_resale);
        AppCompatButton okayButton = view.findViewById(R.id.tickets_btn_okay_resale);
        cancelButton.setOnClickListener(CancelListener);
        okayButton.setOnClickListener(OkayListener);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private final View.OnClickListener CancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The presenter is cleared before dismissal, so no deletion is started on this path.
            mPresenter.clearState();
            dismiss();
        }
    };

    private final View.OnClickListener OkayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the cancel path, clearState is not called, so the presenter keeps its state
            // while the deletion runs after the dialog closes.
            dismiss();
            mPresenter.deleteResale();
        }
    };

    public void setListener(TmxCancelResaleListener tmxCancelResaleListener) {
        mListener = tmxCancelResaleListener;
    }
}
