/*
 * Frameless, full-screen dialog that closes itself. Creating its view posts a dismiss runnable to
 * a Handler on the current thread's looper, which fires about 3000 ms later.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.callavex.guitar.R;

/**
 * VIP Approval popup
 *
 */
public class VipApprovedDialog  extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_vip_approved, container, false);
        // dismiss screen after 3 secs
        new Handler().postDelayed(new DismissVipApprovedRunnable(this), 3000);

        // Integer.MIN_VALUE as an ARGB color is 0x80000000, black at half alpha, so the content
        // behind shows through dimmed.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Integer.MIN_VALUE));


        return view;

    }

}
