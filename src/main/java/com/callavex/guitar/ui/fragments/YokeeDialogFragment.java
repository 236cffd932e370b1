/*
 * Base for the app's frameless, full-screen dialogs. Subclasses may override getResult to hand
 * back a Bundle. On dismiss, onDismiss forwards that result to the single listener set through
 * setOnDissmissListener. The listener is cleared on detach.
 */
package com.callavex.guitar.ui.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.YokeeLog;

/**
 * Base dialog fragment with a dismiss listener
 */
public class YokeeDialogFragment extends DialogFragment {

    private OnDissmissDialogFramentListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        // Language setup failures, including errors, are only logged, so dialog creation
        // continues.
        try {
            LanguageUtils.setLanguage(getActivity());
        } catch (Throwable ex) {
            YokeeLog.error("LanguageUtils", ex.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the reference is dropped, so a later dismiss notifies nobody.
        dismissListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(this, getResult() );
        }
    }

    /**
     * Reads getDialog(), so it must run once the dialog exists, as from onCreateView. MIN_VALUE
     * paints half-transparent black.
     */
    protected void setBackgroundColor() {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Integer.MIN_VALUE));
    }

    public void setOnDissmissListener(final OnDissmissDialogFramentListener listener) {
        this.dismissListener = listener;

    }

    /**
     * Null means no result. Subclasses override this to report what the user chose.
     */
    protected Bundle getResult() {
        return null;
    }

    public interface  OnDissmissDialogFramentListener {

        void onDismiss(final YokeeDialogFragment dialog, final Bundle result);

    }


}
