/*
 * Dialog that inflates an image view and, when its view is created, starts a background task that
 * builds, saves and uploads a share picture.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callavex.guitar.R;

public class TestPopup extends YokeeDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ImageView view = (ImageView)inflater.inflate(R.layout.test_text, container, false);

        new SaveSharePictureTask(this).execute();

        setBackgroundColor();

        return view;
    }

}
