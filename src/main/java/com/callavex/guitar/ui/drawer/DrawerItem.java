/*
 * A drawer row builds its own view, runs as an action when clicked, exposes its title, enablement
 * and icon, and accepts the image-reset visitor.
 */
package com.callavex.guitar.ui.drawer;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.callavex.guitar.wrappers.ShareItem.Action;

public interface DrawerItem extends Action, Visitable {
	
	public View getView(LayoutInflater inflater);
	
	public void execute();
	
	public String getTitle();

	public boolean isEnabled();
	
	public Drawable getImage();

	void resetImage();
}
