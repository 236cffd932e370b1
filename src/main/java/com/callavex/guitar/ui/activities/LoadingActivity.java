/*
 * Shows a full-screen loading overlay that back cannot dismiss, shared by any number of
 * overlapping jobs. A static counter tracks open jobs: startLoading launches the activity only
 * when the count goes from zero to one, and finishLoading closes it only when the count returns to
 * zero. The static activity reference lets these static calls reach the running instance.
 */
package com.callavex.guitar.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;

public class LoadingActivity extends Activity
{

    private static final String TAG = "LoadingActivity";

    /**
     * Number of startLoading calls not yet matched by finishLoading, never below zero. Example:
     * start, start, finish leaves 1 and the overlay stays; a second finish reaches 0 and closes
     * it.
     */
    private static int     loadingProcessCount;
    private RelativeLayout  mLoadingLayout;

    private static Activity mActivity;

    public static void finishLoading()
    {
        if (loadingProcessCount > 0)
        {
            loadingProcessCount--;
        }
        if (loadingProcessCount != 0)
        {
            YokeeLog.info(TAG, "finishLoading, mLoadingProcessCount != 0");
        } else
        {
            if (mActivity != null)
            {
                mActivity.finish();
                mActivity = null;
            }
        }
    }

    public static void startLoading(final Context activity)
    {
        loadingProcessCount++;
        if (loadingProcessCount == 1 && activity != null)
        {
            activity.startActivity(new Intent(activity, LoadingActivity.class));
        } else
        {
            YokeeLog.info(TAG, "startLoading called twice");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        YokeeLog.info(TAG, " >> onCreate");
        mActivity = this;
        setContentView(R.layout.loader_layout);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loader_layout);
        // Covers finishLoading having already brought the count to zero before this activity was
        // created; there was no instance to close then, so the overlay closes itself here.
        if (loadingProcessCount == 0)
        {
            finish();
            mActivity = null;
        }
        YokeeLog.info(TAG, " << onCreate");
    }

    @Override
    public void onBackPressed()
    {
        // Do nothing
    }

    @Override
    protected void onDestroy()
    {
        YokeeLog.info(TAG, " >> onDestroy");
        super.onDestroy();
        // Only clear the shared reference if it still points at this instance, so a newer overlay
        // is not lost.
        if (mActivity == this)
        {
            mActivity = null;
        }

        YokeeLog.info(TAG, " << onDestroy");
    }

    @Override
    protected void onPause()
    {
        YokeeLog.info(TAG, " >> onPause");
        super.onPause();
        YokeeLog.info(TAG, " << onPause");
    }

    @Override
    protected void onResume()
    {
        YokeeLog.info(TAG, " >> onResume");
        super.onResume();
        mLoadingLayout.setVisibility(View.VISIBLE);
        ImageView dynamicImageLoaderLight = (ImageView) mLoadingLayout.findViewById(R.id.dynamic_image_loader_light);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_dark);
        dynamicImageLoaderLight.startAnimation(anim);
        YokeeLog.info(TAG, " << onResume");
    }
}
