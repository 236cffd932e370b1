/*
 * The VIP upgrade screen, offering a month and a year subscription. onCreateView loads fonts,
 * binds the two purchase buttons and the content and loader views, then calls
 * checkPurchaseInitialization. If purchases are not ready, that call shows an animated loader,
 * hides the content and asks subscriptionManager to initialise with this fragment as the listener.
 * purchaseInitDone then fills prices and titles and reveals the content, or reports the error and
 * leaves the screen. The view also fills the feature list, loads the user picture and shows the
 * title given earlier through onSetFragmentTitle.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;
import com.callavex.guitar.wrappers.VipConfigs;
import com.callavex.guitar.wrappers.parse.ParseHelper;

public class BecomeVipFragment extends PurchaseBaseFragment  implements View.OnClickListener, PurchaseBaseFragment.PurchaseInitListener {

	Typeface regularTypeface;
	private Typeface boldTypeface;
	private TextView priceTwoView;
	private TextView priceThreeView;
	private TextView titleTwoView;
	private TextView titleThreeView;
	private String titleText;
	protected View contentView;
    protected RelativeLayout loadingLayout;

    /**
     * Needs contentView and loadingLayout, so onCreateView calls it only after binding both.
     */
    protected void checkPurchaseInitialization() {

        if (!isPurchaseInitialized()) {
            // let's show the "loading" UI first until we get the data
            loadingLayout.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) loadingLayout.findViewById(R.id.dynamic_image_loader);
			Animation loadng = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark);
			image.startAnimation(loadng);
            contentView.setVisibility(View.GONE);
			// The result arrives in purchaseInitDone through getPurchaseInitListener, which
			// returns this fragment.
			subscriptionManager.initPurchases(getPurchaseInitListener());
        } else {
            // if purchase class is already initialized then we just continue
            // with the UI update
            updateUI();
        }
    }

	@Override
	public String getTitle() {
		return getString(R.string.vip_action_bar_title);
	}

	protected void initPurchaseButtons(View rootView) {

		// Binds the views that updateUI fills.
		titleTwoView = (TextView) rootView.findViewById(R.id.title_2);
        priceTwoView = (TextView) rootView.findViewById(R.id.price_2);

        titleThreeView = (TextView) rootView.findViewById(R.id.title_3);
        priceThreeView = (TextView) rootView.findViewById(R.id.price_3);

        View item = rootView.findViewById(R.id.purchase_button_2);

        item.setOnClickListener(this);

        item = rootView.findViewById(R.id.purchase_button_3);
        item.setOnClickListener(this);
	}

	protected void loadUserImage(ImageView userImage) {
        // The thread pool keeps this image load from queuing behind other AsyncTasks.
        new LoadThumbnailTask(userImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ParseHelper.getUserThumbnailUrl());
	}

	@Override
	public void onClick(final View v) {

		// Button 2 buys the month item and button 3 the year item.
		switch (v.getId()) {

			case R.id.purchase_button_2:
				onSubscriptionClicked(getMonthPurchaseItem());
				break;

			case R.id.purchase_button_3:
				onSubscriptionClicked(getYearPurchaseItem());
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {

	    View rootView = inflater.inflate(R.layout.fragment_become_vip, container, false);

	    boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        initPurchaseButtons(rootView);

        contentView = rootView.findViewById(R.id.content);
        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loader_layout_dark);

        checkPurchaseInitialization();

        // initialize vip list
        ListView vipList = (ListView) rootView.findViewById(R.id.features_list);
        vipList.setAdapter(new FeatureTypefaceAdapter(this, getActivity(), R.layout.vip_list_item, R.id.feature_text, VipConfigs.UI.getListOfFeatures()));

        // load user image
        ImageView userImage = (ImageView) rootView.findViewById(R.id.user_image);
        loadUserImage(userImage);

        // set title
        TextView title = (TextView)rootView.findViewById(R.id.title);
        // titleText comes from onSetFragmentTitle. If that was not called first, it is null and
        // the title shows empty.
        title.setText(titleText);
        title.setTypeface(boldTypeface);

		return rootView;
	}

	public void onSetFragmentTitle(String title) {
		this.titleText = title;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Forwards the lifecycle start to the subscription manager.
		this.subscriptionManager.onStart();
	}

	@Override
	public void purchaseInitDone(boolean success , int errorCode) {

        if (success) {
            updateUI();
			screenReady();
        } else {
            // On failure the error is shown and the screen is left, and the content is never
            // revealed.
            showPurchaseSetupFailed(errorCode);
            leaveScreen();
        }
    }

	protected void screenReady() {
		// check if the UI was initialized already
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			ImageView image = (ImageView) loadingLayout.findViewById(R.id.dynamic_image_loader);
			// Clearing the animation stops the loader spin started in checkPurchaseInitialization.
			image.setAnimation(null);
		}
	}

	protected void updateUI() {
		// Expects both purchase items to be loaded, so it runs only after a successful
		// initialisation.
		priceTwoView.setText(getMonthPurchaseItem().getPrice());
		titleTwoView.setText(getMonthPurchaseItem().getTitle());

		priceThreeView.setText(getYearPurchaseItem().getPrice());
		titleThreeView.setText(getYearPurchaseItem().getTitle());
	}

	@Override
	protected String getAnalyticsCategory() {
		return "Upgrade to VIP";
	}

	@Override
	protected PurchaseInitListener getPurchaseInitListener() {
		return this;
	}
}
