/*
 * Backs a navigation drawer list with DrawerItem objects, each of which builds its own row view
 * from the activity's inflater. Subscribers see one row fewer, which hides the last item, unless
 * fewer than two items exist. Current and previous selection positions are stored here for callers
 * but play no part in building rows. resetUsersImage visits every item with a reset visitor and
 * then redraws.
 */
package com.callavex.guitar.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callavex.guitar.ui.drawer.DrawerItem;
import com.callavex.guitar.ui.drawer.DrawerItemResetImage;
import com.callavex.guitar.user.SubscriptionsHelperBase;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private Activity activity;

    private List<DrawerItem> items;
    public static final int SONGBOOK_POSITION = 1;
    public static final int ACCOUNT_POSITION = 0;
    public static final int HELP_POSITION = 3;
    public static final String UPDATE_DRAWER = "update_navigation_drawer_action";
    /**
     * Both the current and the previous selection start at the songbook position.
     */
    private int currentItem = SONGBOOK_POSITION;
    private int previousItem = SONGBOOK_POSITION;
    public static final int MY_SONGS_POSITION = 2;
    public static final int UPGRADE_TO_VIP_POSITION = 6;
    public static final int INVITE_A_FRIEND = 4;

    public DrawerAdapter(List<DrawerItem> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public int getCount() {
        if(SubscriptionsHelperBase.hasSubscription()){
            // With 7 items a subscriber sees 6 rows. With 1 item, 0 < 1 holds, so that single row
            // still shows.
            return items.size() - 1 < SONGBOOK_POSITION ? items.size() : items.size() - 1;
        }
        return items.size();
    }

    @Override
    public DrawerItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getPreviousItem() {
        return previousItem;
    }

    @Override
    public boolean isEnabled(int position) {
        // Any failure, such as an out-of-range position, is logged and the row is treated as
        // disabled.
        try {
            return getItem(position).isEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup viewGroup) {
        // convertView is ignored, so the item builds a fresh view on every call.
        return getItem(position).getView(activity.getLayoutInflater());
    }

    public void resetUsersImage() {
        // One visitor instance is shared by all items; the redraw afterwards shows the reset
        // images.
        final DrawerItemResetImage itemResetImage = new DrawerItemResetImage();
        for (final DrawerItem item : items) {
            item.accept(itemResetImage);
        }
        notifyDataSetChanged();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setPreviousItem(int previousItem) {
        this.previousItem = previousItem;
    }
}
