/*
 * Help-center list screen that can also be shown on its own in HelpPageContainerActivity. On start
 * it either fetches help items through HelpCenter, showing an animated loader until
 * HelpDataCallback fills items and adapter, or hides the loader at once when items are already
 * held. Tapping an item remembers its position and opens its URL in a WebViewFragment on the back
 * stack. The report-a-problem link uses that position to pick the email subject. The activity
 * field is set in onAttach and cleared in onDetach, and the callback reads it to build the
 * adapter.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.helpcenter.HelpCenter;
import com.callavex.guitar.helpcenter.HelpItem;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.activities.HelpPageContainerActivity;
import com.callavex.guitar.ui.uiutils.PopupsHelper;
import com.callavex.guitar.utils.YokeeLog;

import java.util.List;

public class HelpFragment extends ListFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    protected static final String TAG = HelpFragment.class.getSimpleName();
    /**
     * These three are package-private so HelpDataCallback can fill them; a non-null items list
     * tells onStart that the fetch has already run.
     */
    FragmentActivity activity;
    List<HelpItem> items;
    ArrayAdapter<HelpItem> adapter;
    private View contentView;
    private RelativeLayout loaderLayout;
    private MainActivity.IOnResumeListener resumeListener;
    /**
     * -1 means no item has been opened yet, which selects the default email subject.
     */
    private int selectedPosition = -1;

    public HelpFragment() {
    }

    /**
     * Called by HelpDataCallback after the adapter is set, and by onStart when items already
     * exist; it stops the loader animation and reveals the content view.
     */
    final void hideLoader() {
        contentView.findViewById(R.id.content).setVisibility(View.VISIBLE);
        ImageView loader = (ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader);
        loader.setAnimation(null);
        loaderLayout.setVisibility(View.GONE);
    }

    public static void showInNewActivity(final Context ctx) {

        final Intent helpIntent = new Intent(ctx, HelpPageContainerActivity.class);
        // Only the fragment's class name is passed; no fragment arguments go with it.
        helpIntent.putExtra("EXTRA_FRAGMENT_CLASS_NAME", HelpFragment.class.getName());
        ctx.startActivity(helpIntent);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.email_us_link:
            // Report a Problem clicked
            try {
                String subject = "No items visited";
                // If items were still null, size() would throw and the catch below would log it;
                // with no item opened, the subject stays "No items visited".
                if (selectedPosition >= 0 && selectedPosition < items.size()) {
                    HelpItem selected = items.get(selectedPosition);
                    subject = selected.getEmailSubject();
                }
                PopupsHelper.launchEmailClient(getActivity(), subject);
                // Recorded only after the email client launch returned without throwing.
                YokeeSettings.getInstance().setHasVisitedReportAProblem();
            } catch (Throwable e) {
                YokeeLog.error(TAG, e.getMessage());
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_help, container, false);
        loaderLayout = (RelativeLayout) contentView.findViewById(R.id.loader_layout_dark);
        contentView.findViewById(R.id.email_us_link).setOnClickListener(this);
        // The toolbar belongs to the host activity and may be absent, so the title is set only
        // when one is found.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        if (null != toolbar) {
            TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
            title.setText(R.string.drawer_item_help);
        }
        return contentView;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored before navigating, so a later problem report from this screen uses this item's
        // email subject.
        selectedPosition = position;
        HelpItem item = adapter.getItem(position);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        WebViewFragment webViewFragment = WebViewFragment.getInstance(item.getUrl());
        transaction.replace(R.id.container, webViewFragment);
        // Adding to the back stack lets Back return to this list, and its retained items skip a
        // refetch in onStart.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeListener != null) {
            resumeListener.onResume();
        }
    }

    @Override
    public void onStart() {
        // Set here because getListView() needs the view created in onCreateView.
        getListView().setOnItemClickListener(this);
        if (items == null) {
            contentView.findViewById(R.id.content).setVisibility(View.GONE);
            ImageView loader = (ImageView) loaderLayout.findViewById(R.id.dynamic_image_loader);
            loader.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark));
            loaderLayout.setVisibility(View.VISIBLE);
            // The callback runs later, so the loader stays visible until it fills items.
            HelpCenter.fetchData(new HelpDataCallback(HelpFragment.this));
        }
        else {
            //items has been fetched already.
            hideLoader();
        }
        super.onStart();
    }

    public void setOnResumeListener(MainActivity.IOnResumeListener listener) {
        // Optional hook, run on every onResume after the superclass call.
        resumeListener = listener;
    }
}
