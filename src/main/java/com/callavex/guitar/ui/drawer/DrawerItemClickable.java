/*
 * Base for drawer rows that holds a title plus either a drawable or a drawable resource id, and
 * inflates a title-and-icon row from them. Both create factories return an ActionDrawerItem, one
 * with an icon resource and one without.
 */
package com.callavex.guitar.ui.drawer;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.wrappers.ShareItem.Action;

public  abstract class DrawerItemClickable implements DrawerItem {
	
	protected String title;
	protected int imageResourceId;
	protected Drawable imageBitmap;
	/**
	 * Loaded when the class initializes, so the application instance and its assets must exist
	 * before any drawer item class is first used; the header reuses this font.
	 */
	static final Typeface mediumTypeface = Typeface.createFromAsset(YokeeApplication.getInstance().getAssets(), "Roboto-Medium.ttf");
	
	public DrawerItemClickable(String title) {
		this.title = title;
	}
	
	public static DrawerItemClickable create(String title, int image, Action action) {
		DrawerItemClickable items = new ActionDrawerItem(title, action);
		items.setImage(image);
		return items;
	}
	
	public static DrawerItemClickable create(String title, Action action) {
		DrawerItemClickable items = new ActionDrawerItem(title, action);
		return items;
	}

	@Override
	public abstract void execute();

	@Override
	public void accept(DrawerItemResetImage visitor) {
		visitor.visit(this);		
	}

	@Override
	public Drawable getImage() {
		// A set drawable wins over the resource id, and 0 means no resource, so with neither set
		// the icon is null.
		if (imageBitmap != null) {
			return imageBitmap;
		}
		if (imageResourceId!=0) {
			return YokeeApplication.getInstance().getResources().getDrawable(imageResourceId); 
		}
		return null;
	}
	
	public String getTitle() {
		return title;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public View getView(LayoutInflater inflater) {
		View drawerItem = inflater.inflate(R.layout.drawer_item, null);
		TextView title = (TextView)drawerItem.findViewById(R.id.title);
		title.setText(getTitle());
		title.setTypeface(mediumTypeface);
		ImageView image = (ImageView)drawerItem.findViewById(R.id.icon);
		image.setImageDrawable(getImage());
		return drawerItem;
	}

	public void setImage(int image) {
		this.imageResourceId = image;		
	}
	
	public void setImage(Drawable image) {
		this.imageBitmap = image;
	}
	
	public void resetImage() {
		
	}
}
