/*
 * Builds the list of share targets, inflates it into the activity's decor view, and shows or hides
 * it at touch points. The constructor attaches the view and fills the list once, cut down to
 * maxItems. Views passed to addView get a ContextMenuTouchListener bound to this menu, and
 * getMenuPosition works out where the menu opens from the menu view's size and the static
 * dimensions. After dispose every view and activity reference is null, so no other method may be
 * called after it.
 */
package com.callavex.guitar.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.ui.adapters.ShareListAdapder;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.ShareAction;
import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuList {
    public final String TAG = ContextMenuList.class.getSimpleName();
    private int maxItems = 5;
    List<ShareItem> items;
    View menuView;
    private ListView listView;
    private ShareListAdapder adapter;
    private Activity activity;
    private List<View> touchViews;
    boolean autoAdjustment;
    /**
     * These are read once when the class loads, through the YokeeApplication instance, so that
     * instance must exist before this class is first used. itemSize is the icon size plus padding
     * on both sides.
     */
    static final int menuWidth, itemSize, verticalOffset;

    static {
        Resources res = YokeeApplication.getInstance().getApplicationContext().getResources();
        menuWidth = res.getDimensionPixelSize(R.dimen.share_context_menu_width);
        itemSize = res.getDimensionPixelSize(R.dimen.share_context_menu_app_icon_size) + res.getDimensionPixelSize(R.dimen.share_context_menu_item_padding) * 2;
        verticalOffset = res.getDimensionPixelSize(R.dimen.share_context_menu_additional_veertical_offset);
    }


    public ContextMenuList(Activity host) {

        ViewGroup root = (ViewGroup) host.getWindow().getDecorView();

        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the root with attachToRoot false gives layout params of the root's type, which
        // addView then uses.
        menuView = inflater.inflate(R.layout.share_list, root, false);
        root.addView(menuView, menuView.getLayoutParams());
        listView = (ListView) menuView.findViewById(R.id.share_list);
        activity = host;

        touchViews = new ArrayList<>();

        initListView();
    }

    public void addView(View view) {
        // A view added twice keeps a single listener.
        if (!touchViews.contains(view)) {
            touchViews.add(view);
            view.setOnTouchListener(new ContextMenuTouchListener(this));
        }
    }

    public void dispose() {
        try {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(menuView);
        } catch (Exception e) {
            // A failed removal is only logged, so the item actions and all references are still
            // cleared below.
            YokeeLog.error(TAG, e.getMessage());
        }
        for (ShareItem item : items) {
            item.setAction(null);
        }
        menuView = null;
        listView = null;
        touchViews.clear();
        touchViews = null;
        adapter = null;
        activity = null;
    }

    public List<ShareItem> getItems() {
        return items;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void hide() {
        listView.setVisibility(View.GONE);
    }

    /**
     * Fill in context menu with items.
     */
    protected void initListView() {
        final List<ShareItem> shareItems = ShareAction.getShareItems(activity.getApplicationContext());
        ShareItem twitter = null, whatsApp = null;

        // Twitter and WhatsApp appear only if ShareAction reports them. If a type appears more
        // than once, the last one wins.
        for (ShareItem item : shareItems) {
            if (item.getType() == ShareItem.TYPE.TWITTER) {
                twitter = item;
            } else if (item.getType() == ShareItem.TYPE.WHATSAPP) {
                whatsApp = item;
            }
        }

        Resources res = activity.getResources();

        ShareItem mail = new ShareItem(res.getDrawable(R.drawable.ic_email_share), res.getString(R.string.share_via_mail), "", ShareItem.TYPE.MAIL);
        ShareItem more = new ShareItem(null, res.getString(R.string.share_via), "", ShareItem.TYPE.OTHER);

        // The order is Facebook, Twitter, WhatsApp, mail, SMS, then the generic share item. Mail
        // and that last item are always added.
        items = new ArrayList<>();

        // Offer Facebook only when the native app is installed
        if (FacebookHelper.isNativeAppInstalled()) {
            ShareItem fb = new ShareItem(res.getDrawable(R.drawable.facebook_symbol), res.getString(R.string.share_with_facebook), "", ShareItem.TYPE.FACEBOOK);
            items.add(fb);
        }

        if (twitter != null) {
            items.add(twitter);
        }
        if (whatsApp != null) {
            items.add(whatsApp);
        }

        items.add(mail);

        // SMS is offered only on devices with telephony.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            ShareItem sms = new ShareItem(res.getDrawable(R.drawable.ic_share_sms), res.getString(R.string.share_via_sms), "", ShareItem.TYPE.SMS);
            items.add(sms);
        }

        items.add(more);

        // Trimming happens only here, so setMaxItems after construction does not shorten the list
        // already built.
        trimItems(items);
        adapter = new ShareListAdapder(activity, 0, items);
        listView.setAdapter(adapter);
    }

    public boolean isVisible() {
        return listView.getVisibility() == View.VISIBLE;
    }

    public void setAutoAdjustment(boolean value) {
        autoAdjustment = value;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void show(PointF point) {
        // Calling show while the menu is visible hides it instead, so the same call toggles it.
        // The cast requires the list's parent to be a RelativeLayout, and the point becomes the
        // left and top margins.
        if (listView.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();

            params.setMargins((int) point.x, (int) point.y, 0, 0);
            listView.setLayoutParams(params);
            listView.invalidate();
            listView.requestLayout();

            listView.setVisibility(View.VISIBLE);

        } else {
            hide();
        }

        // Runs whether the menu was just shown or just hidden.
        adapter.notifyDataSetChanged();

    }

    private void trimItems(List<ShareItem> items) {
        try {
            // Each pass removes the first mail or SMS item and then checks the size again.
            // Example: all six items with maxItems 5, so mail at index 3 is removed, five items
            // remain, and SMS stays.
            if (items != null && items.size() > maxItems) {
                int foundIndexToRemove = -1;
                for (int i = 0; i < items.size(); i++) {
                    ShareItem currItem = items.get(i);
                    boolean foundIt = (currItem != null && (ShareItem.TYPE.SMS.equals(currItem.getType()) ||
                            ShareItem.TYPE.MAIL.equals(currItem.getType())));
                    if (foundIt) {
                        foundIndexToRemove = i;
                        break;
                    }
                }

                if (foundIndexToRemove > -1) {
                    items.remove(foundIndexToRemove);
                }

                trimItems(items);
            }
        } catch (Throwable throwable) {
            YokeeLog.error(TAG, throwable.getMessage());
        }
    }

    // Places the menu beside the touch point so that it stays inside the menu view
    static PointF getMenuPosition(ContextMenuList menu, PointF point) {
        int width = menu.menuView.getWidth();
        int height = menu.menuView.getHeight();
        // The menu height assumes every row is exactly itemSize tall.
        int menuHeight = menu.items.size() * itemSize;
        PointF position = new PointF();
        // A touch in the right half opens the menu to its left. For width 1080 and x 900, x
        // becomes 900 minus menuWidth; otherwise the menu starts at the touch.
        if (point.x > width / 2) {
            position.x = point.x - menuWidth;
        } else {
            position.x = point.x;
        }
        // If there is too little room below, the menu opens upward when it fits above, and
        // otherwise sits at the bottom raised by verticalOffset. Example: height 1000, five 100 px
        // rows, y 700: 300 is less than 500 and 700 is more than 500, so y becomes 200.
        if (height - (int) point.y < menuHeight) {
            if (point.y > menuHeight) {
                position.y = point.y - menuHeight;
            } else {
                position.y = height - menuHeight;
                position.y -= (float) verticalOffset;
            }
        } else {
            position.y = point.y;
        }
        // A menu taller than the view can give a negative y here, so y is clamped to 0.
        if (position.y < 0.0F) {
            position.y = 0.0F;
        }
        return position;
    }

}
