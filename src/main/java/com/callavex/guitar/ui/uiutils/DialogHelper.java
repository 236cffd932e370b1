/*
 * Static helpers that build and show the app's dialogs. The error and alert variants resolve
 * string resources and end in a standard AlertDialog with an OK button, catching exceptions from
 * building and showing it. The two-button variant inflates a custom layout and wires the
 * package-private listener classes so that the confirm click, the negative click and a cancel each
 * reach a ConfirmCallback. The pause dialog cannot be cancelled and routes its three buttons
 * through one PauseDialogClickListener. Each method taking a Context returns without showing
 * anything when that context is null.
 */
package com.callavex.guitar.ui.uiutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeException;
import com.callavex.guitar.ui.fragments.VipApprovedDialog;

public class DialogHelper {
    /**
     * Log tag used by this class and by ConfirmClickListener.
     */
    public static final String TAG = DialogHelper.class.getSimpleName();

    /**
     * Show inner error dialog. Display Error in title.
     * Usually outer error dialog also can be shown in this style
     */
    public static void showInnerErrorDialog(String title, String message, Context context) {
        showAlertDialog(title, message, context);
    }

    /**
     * Show inner error dialog. Display Error in title
     */
    public static void showInnerErrorDialog(Context context) {
        showAlertDialog(R.string.dialog_inner_error_title, R.string.dialog_inner_error_message, context);
    }

    public static void showInnerErrorDialog(int title, int message, Context context) {
        showAlertDialog(title, message, context);
    }

    public static void showErrorDialog(Context context, YokeeException yokeeException) {
        // Only a Facebook-login exception gets its own text; null or any other type falls back to
        // the generic inner error.
        if (yokeeException != null && yokeeException.getType() == YokeeException.ExceptionType.FB_LOGIN) {
            showAlertDialog(R.string.facebook_login_error_title, R.string.facebook_login_error_message, context);
        } else {
            showInnerErrorDialog(context);
        }
    }


    /**
     * Exceptions from building or showing are printed rather than thrown, so callers never see a
     * failure.
     */
    public static void showAlertDialog(String title, String message, Context context) {
        if (context == null) {
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback handles both the OK button and cancellation: DialogCancelListener calls it with
     * which=0 on cancel, while the button passes BUTTON_POSITIVE.
     */
    public static void showAlertDialog(String title, String message, String okButtonText, DialogInterface.OnClickListener callback, Context context) {
        if (context == null) {
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setOnCancelListener(new DialogCancelListener(callback))
                    .setPositiveButton(okButtonText, callback)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertDialog(int title, int message, Context context) {
        if (context == null) {
            return;
        }
        // The null check has to come before getString, which dereferences the context.
        showAlertDialog(context.getString(title), context.getString(message), context);
    }

    public static void showExitDialog(ConfirmCallback callback, Context context) {
        // Passing null texts keeps the title, description and button labels defined in the
        // dialog_exit layout.
        showTwoButtonsDialog(null, null, null, null, callback, context);
    }

    public static void showVipApproved(FragmentActivity activity) {
        VipApprovedDialog dialog = new VipApprovedDialog();
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    /**
     * Null text arguments leave the layout's own text in place. The yes button dismisses and
     * confirms, the no button cancels, and a cancel from outside the buttons reaches the callback
     * only when one is given.
     */
    public static void showTwoButtonsDialog(final String title, final String description, final String textButton1, final String textButton2,
                                            ConfirmCallback confirmCallback, Context context)
    {
        if (context == null) {
            return;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(context, R.style.Theme_Translucent);
        dialog.setContentView(layout);

        if (confirmCallback != null) {
            // Registered only for a non-null callback, because ConfirmCancelListener calls it
            // without a null check.
            dialog.setOnCancelListener(new ConfirmCancelListener(confirmCallback));
        }

        if (title != null) {
            TextView titleView = ((TextView) layout.findViewById(R.id.title));
            titleView.setText(title);
        }

        if (description != null) {
            TextView descriptionView = ((TextView) layout.findViewById(R.id.description));
            descriptionView.setText(description);
        }

        TextView buttonYes = ((TextView) layout.findViewById(R.id.btn_yes));
        if (textButton1 != null) {
            buttonYes.setText(textButton1);
        }
        buttonYes.setOnClickListener(new ConfirmClickListener(dialog, confirmCallback));

        TextView buttonNo = ((TextView) layout.findViewById(R.id.btn_no));
        if (textButton2 != null) {
            buttonNo.setText(textButton2);
        }
        buttonNo.setOnClickListener(new CancelClickListener(dialog, confirmCallback));

        // The context is cast to Activity, so it must be one; nothing is shown while that activity
        // is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public interface PauseDilogButtonsListener {
        void onDoneClicked();

        void onResumeClicked();

        void onRestartClicked();
    }

    public static void showPauseDialog(final Activity activity, final PauseDilogButtonsListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses are ignored and the dialog closes only through one of
        // its three buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_pause_player);
        // One listener serves all three buttons and tells them apart by view id.
        PauseDialogClickListener allClick = new PauseDialogClickListener(dialog, listener);

        dialog.findViewById(R.id.resume_button).setOnClickListener(allClick);
        dialog.findViewById(R.id.done_button).setOnClickListener(allClick);
        dialog.findViewById(R.id.restart_button).setOnClickListener(allClick);
        dialog.show();
    }
}
