/*
 * Top drawer row showing the account. Anonymous users see a sign-in holder; others see their full
 * name and a thumbnail that is loaded once and cached in the inherited drawable field. A VIP badge
 * follows the subscription state, and resetImage or the reset visitor clears the cached thumbnail
 * so the next view loads it again.
 */
package com.callavex.guitar.ui.drawer;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;
import com.callavex.guitar.wrappers.ShareItem.Action;
import com.callavex.guitar.wrappers.parse.ParseHelper;

public abstract class DrawerItemHeader extends DrawerItemClickable {

	public DrawerItemHeader() {
		// Starts without a title; create sets one, though getView shows the user's name rather
		// than getTitle.
		super(null);
	}

	public void setTitle(String title){
		this.title = title;
	}

	public static DrawerItemHeader create(Action action, String title) {
		DrawerItemHeader drawerItem = new ActionDrawerItemHeader(action);
		drawerItem.setTitle(title);
		return drawerItem;
	}

	@Override
	public void accept(DrawerItemResetImage visitor) {
		// Overridden so the call binds to visit(DrawerItemHeader), the overload that clears the
		// cached thumbnail.
		visitor.visit(this);
	}

	@Override
	public View getView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.drawer_item_header, null);
		if(YokeeUser.isLoggedAnonymous()) {
			// Show sign in button
			View btn = v.findViewById(R.id.sign_in_holder);
			btn.setVisibility(View.VISIBLE);
		} else {
			// With no cached drawable the thumbnail is fetched on the thread pool, and the
			// callback stores the result so later views reuse it.
			if(getImage() == null) {
				LoadThumbnailTask task = new LoadThumbnailTask((ImageView) v.findViewById(R.id.user_image));
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ParseHelper.getUserThumbnailUrl());
				task.setLoadThumbnailCallback(new HeaderThumbnailCallback(this));
			} else {
				ImageView imageThumbnail = (ImageView) v.findViewById(R.id.user_image);
				imageThumbnail.setImageDrawable(getImage());
			}

			String name = YokeeUser.getCurrentUser().getString("fullName");
			View btn = v.findViewById(R.id.sign_in_holder);
			btn.setVisibility(View.INVISIBLE);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(name);
			title.setTypeface(DrawerItemClickable.mediumTypeface);
		}
		if(SubscriptionsHelperBase.hasSubscription()) {
			v.findViewById(R.id.vip_badge).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.vip_badge).setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	public void resetImage() {
		imageBitmap = null;
	}
}
