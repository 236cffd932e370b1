/*
 * Shows a progress screen while a song's game assets are prepared, then hands control to the host
 * activity. onAttach reads the play mode and song entry from the fragment arguments, records
 * whether learn-this-song mode is on, and takes the activity as its listener. onCreateView binds
 * the progress bar and label, and onViewCreated starts a PrepareGameFieldTask. The task's
 * LoadingCallback reads this fragment's package-private fields to update the bar and report the
 * result. selectDensityFolder maps the screen density to an asset folder name for that callback.
 */
package com.callavex.guitar.ui.fragments.playerfragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavex.guitar.ApplicationSettings;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.player.utils.MODE;
import com.callavex.guitar.ui.fragments.BaseFragment;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.PrepareGameFieldTask;
import com.callavex.guitar.wrappers.CatalogSongEntry;

/**
 * This fragment shows the song loading progress and "prepares" the GDX game platform to work.
 */
public class LoadingFragment extends BaseFragment {

    public static final String TAG = "LoadingFragment";

    CatalogSongEntry songEntry;

    ProgressBar progressBar;

    private TextView loadingText;

    /**
     * Cleared in onDetach, so LoadingCallback checks it for null before every notification.
     */
    OnGameActivityInterface listener;

    MODE mode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must hold a MODE under "show_in_preview" and the song under
        // "song_wrapper", and the host activity must implement OnGameActivityInterface or the cast
        // throws ClassCastException.
        mode = (MODE) getArguments().getSerializable("show_in_preview");
        ApplicationSettings.getInstance().setLearnThisSongMode(
                mode == MODE.LEARN_THIS_SONG);
        songEntry = getArguments().getParcelable("song_wrapper");
        listener = (OnGameActivityInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingText = (TextView)view.findViewById(R.id.loading_text);
        return view;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Drawable progressbarDrawable = YokeeApplication.getInstance().getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(progressbarDrawable);

        // The localized string takes the song title as its format argument.
        String loadingText = String.format(getString(R.string.dowloading_song), songEntry.getSongTitle());
        this.loadingText.setText(loadingText);

        // The song entry goes to the task twice, once through the setter and once as UID, version
        // and title parameters. THREAD_POOL_EXECUTOR runs it in parallel rather than on
        // AsyncTask's default serial executor.
        PrepareGameFieldTask prepareGameFieldTask = new PrepareGameFieldTask(new LoadingCallback(this));
        prepareGameFieldTask.onSetSongEntry(songEntry);
        prepareGameFieldTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                songEntry.getUID(),
                songEntry.getSongVersion(),
                songEntry.getSongTitle());
    }

    final String selectDensityFolder() {

        final Resources gr = YokeeApplication.getInstance().getResources();
        final DisplayMetrics dm = gr.getDisplayMetrics();

        String ret = null;

        YokeeLog.debug(TAG, "device density " + dm.densityDpi);

        boolean isTablet = gr.getBoolean(R.bool.isTablet);

        // Tablets get one of two large folders: densities 160, 213 or 240 map to large-hdpi, and
        // 320 or 480 map to large-xhdpi. Any other tablet density falls through to the general
        // table below.
        if (isTablet &&
                (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM || dm.densityDpi == DisplayMetrics.DENSITY_TV
                || dm.densityDpi == DisplayMetrics.DENSITY_HIGH) ) {
            ret = "large-hdpi";
            YokeeLog.debug(TAG, "selected density " + ret);
        } else if ( isTablet &&
                (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH || dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH)) {

            ret = "large-xhdpi";
            YokeeLog.debug(TAG, "selected density " + ret);
        } else {
            final String[] densities = new String[] { "mdpi", "density_tv", "hdpi",
                    "density_280", "xhdpi", "density_400", "xxhdpi", "density_560", "xxxhdpi" };

            final int[] values = new int[] { DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV,
                    DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_280, DisplayMetrics.DENSITY_XHIGH,
                    DisplayMetrics.DENSITY_400, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_560,
                    DisplayMetrics.DENSITY_XXXHIGH };

            // The loop picks the highest bucket not above the device density. It stops at the
            // first threshold greater than densityDpi and takes the bucket before it. For example,
            // 300 dpi stops at 320 and returns density_280, and any density below 213 returns
            // mdpi.
            for (int i = 1; i < densities.length; i++) {
                if (dm.densityDpi < values[i]) {
                    ret = densities[i - 1];
                    YokeeLog.debug(TAG, "selected density " + ret);
                    break;
                }
            }

            // Only densities of 640 or more pass every threshold and reach this fallback.
            if (ret == null) {
                ret = "xxxhdpi";
                YokeeLog.debug(TAG, "selected density " + ret);
            }
        }

        return ret;

    }
}
