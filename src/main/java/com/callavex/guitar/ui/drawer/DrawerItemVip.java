/*
 * Upgrade-to-VIP drawer row with its own layout; it has no title or icon, and getView only applies
 * the regular font to the layout's title text.
 */
package com.callavex.guitar.ui.drawer;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.wrappers.ShareItem.Action;

public abstract class DrawerItemVip extends DrawerItemClickable {
    /**
     * Loaded when the class initializes, so the application's assets must already be reachable.
     */
    private final static Typeface regularTypeface = Typeface.createFromAsset(YokeeApplication.getInstance().getAssets(), "Roboto-Regular.ttf");


    public DrawerItemVip() {
        super(null);
    }

    public static DrawerItemVip create(Action action) {
        DrawerItemVip drawerItem = new ActionDrawerItemVip(action);
        return drawerItem;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Ignores getTitle and getImage, which stay null for this row.
        View view = inflater.inflate(R.layout.drawer_item_vip, null);

        TextView title = (TextView) view.findViewById(R.id.title_upgrade_to_vip);
        title.setTypeface(regularTypeface);

        return view;
    }
}
