/*
 * Popup with the user's thumbnail, a personalised title and two buttons. The decline button only
 * closes it. The all-access button stores ALL_ACCESS_CLICKED as true in resultBundle before
 * closing. The base class passes getResult to its dismiss listener, so a null result means the
 * popup closed without that choice.
 */
package com.callavex.guitar.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;
import com.callavex.guitar.wrappers.parse.ParseHelper;

public class VipCancelPopup extends YokeeDialogFragment {

    public static final String ALL_ACCESS_CLICKED = "all_access_clicked";
    /**
     * Package-private so AllAccessClickListener can create and fill it; it stays null until that
     * button is pressed.
     */
    Bundle resultBundle;

    @Override
    protected Bundle getResult() {
        return resultBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.vip_cancel_popup, container, false);

        // load users image from Parse
        ImageView user_image = (ImageView)view.findViewById(R.id.user_image);
        // Runs on the shared thread pool, so the load runs in parallel with other AsyncTasks
        // instead of queueing on the serial default executor.
        new LoadThumbnailTask(user_image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ParseHelper.getUserThumbnailUrl());

        // no thanks click
        view.findViewById(R.id.no_thanks).setOnClickListener(new NoThanksClickListener(this));
        view.findViewById(R.id.all_access_btn).setOnClickListener(new AllAccessClickListener(this));
        TextView tv = (TextView) view.findViewById(R.id.title);
        String firstName = YokeeUser.getCurrentUser().getString("firstName");
        // A missing first name becomes empty, so the formatted title never shows the text null.
        if (firstName == null) {
            firstName = "";
        }
        tv.setText(getString(R.string.vip_cancel_popup_title, firstName));

        setBackgroundColor();

        return view;
    }
}
