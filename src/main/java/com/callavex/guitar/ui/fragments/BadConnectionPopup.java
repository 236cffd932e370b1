/*
 * A dialog that tells the user the connection is down, with one button. The newInstance factories
 * store the message, the button title and two flag bits in the arguments, and onCreate reads them
 * back. A cancellable popup can be dismissed with the button at any time. Otherwise the button
 * dismisses it only once the network is connected. An autoclosable popup dismisses itself on
 * resume if already connected, or else runs NetworkWaitRunnable on a thread that onPause
 * interrupts.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * this fragment allows Extra params
 * message_extra - to show in body
 * button_title_extra - to show custom button
 *
 */
public class BadConnectionPopup extends YokeeDialogFragment implements View.OnClickListener {

    /**
     * Bit flags combined with |, for example FLAG_AUTOCLOSABLE | FLAG_CANCELLABLE = 0x3.
     */
    public final static int FLAG_CANCELLABLE = 0x1;
    public final static int FLAG_AUTOCLOSABLE = 0x2;
    final String logTag = BadConnectionPopup.class.getSimpleName();

    private boolean cancellable;
    private boolean autoClosable;

    /**
     * A new thread is made on each resume of an autoclosable popup that is still offline.
     */
    private Thread connectionThread;
    private Runnable retryRunnable = new NetworkWaitRunnable(this);


    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.retry_btn) {
            // A non-cancellable popup ignores the button until the network is back.
            if (cancellable) {
                dismiss();
            } else if (YokeeApplication.isNetworkConnected()) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by a newInstance factory. getArguments() would be null otherwise.
        cancellable = getArguments().getBoolean("cancellable_extra");
        autoClosable = getArguments().getBoolean("autoclosable_extra");
        // Also controls whether back or an outside tap can close the dialog.
        this.setCancelable(cancellable);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                          final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_bad_connection_popup, container, false);
        view.findViewById(R.id.retry_btn).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.retry_btn))
                .setText(getArguments().getString("button_title_extra", getString(R.string.retry)));
        ((TextView) view.findViewById(R.id.bad_connection_message))
                .setText(getArguments().getString("message_extra", getString(R.string.bad_connection_message)));
        setBackgroundColor();
        return view;
    }

    @Override
    public void onPause() {
        YokeeLog.info(logTag," >> onPause");
        // Asks the waiting thread to stop so it does not keep running for a paused dialog.
        if (connectionThread != null && connectionThread.isAlive()) {
            connectionThread.interrupt();
            YokeeLog.info(logTag, "bgThread interupted");
        }
        super.onPause();
        YokeeLog.info(logTag," << onPause");
    }

    @Override
    public void onResume() {
        YokeeLog.info(logTag," >> onResume");
        // When already connected it closes at once and no thread starts.
        if (YokeeApplication.isNetworkConnected() && autoClosable) {
            dismiss();
        } else if (autoClosable) {
            connectionThread = new Thread(retryRunnable);
            connectionThread.start();
        }
        YokeeLog.info(logTag," << onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        YokeeLog.info(logTag," >> onStart");
        AnalyticsWrapper.getAnalytics().trackScreen("Internet Disconnection Popup");
        super.onStart();
        YokeeLog.info(logTag," << onStart");
    }

    /**
     * Resolves both strings through the application resources before delegating.
     */
    public static BadConnectionPopup newInstance(int resourceResIdMsg, int resourceResIdButton, int flags){
        String msg = YokeeApplication.getInstance().getResources().getString(resourceResIdMsg);
        String btn = YokeeApplication.getInstance().getResources().getString(resourceResIdButton);
        return newInstance(msg, btn, flags);
    }

    public static BadConnectionPopup newInstanceDefault(Activity activity){
        String msg = activity.getString(R.string.bad_connection_msg);
        String btnTitle = activity.getString(R.string.dialog_confirm_report_problem_button_ok);
        // The default popup closes itself on reconnect and can also be cancelled.
        return newInstance(msg, btnTitle,  FLAG_AUTOCLOSABLE | FLAG_CANCELLABLE);
    }

    public static BadConnectionPopup newInstance(String msg, String buttonError, int flags){
        Bundle args = new Bundle();
        args.putString("message_extra", msg);
        args.putString("button_title_extra", buttonError);
        // The flags are decoded to booleans here. For example, flags 0x2 stores cancellable false
        // and autoclosable true.
        args.putBoolean("cancellable_extra", (flags & FLAG_CANCELLABLE) != 0);
        args.putBoolean("autoclosable_extra", (flags & FLAG_AUTOCLOSABLE) != 0);
        BadConnectionPopup fragment = new BadConnectionPopup();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This overload always sets FLAG_AUTOCLOSABLE and adds FLAG_CANCELLABLE on request.
     */
    public static BadConnectionPopup newInstance(String msg, String buttonError, boolean cancellable){
        int flags = FLAG_AUTOCLOSABLE;
        if (cancellable){
            flags |= FLAG_CANCELLABLE;
        }
        return newInstance(msg, buttonError, flags);
    }

    public static BadConnectionPopup newInstance(int resourceResIdMsg, int resourceResIdButton, boolean cancellable){
        String msg = YokeeApplication.getInstance().getResources().getString(resourceResIdMsg);
        String btn = YokeeApplication.getInstance().getResources().getString(resourceResIdButton);
        return newInstance(msg, btn, cancellable);
    }


}
