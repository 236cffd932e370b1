/*
 * Shows share targets as rows of icon and title, and runs a target's action when a touch on its
 * row ends. getView reuses a tagged holder and attaches a new touch listener on every bind, fixing
 * the row's position. The listener changes the title colour during the touch. On release it runs
 * the item's action and hides the view that contains the row. Items are read from the list given
 * at construction.
 */
package com.callavex.guitar.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.ShareItem;

import java.util.List;

/**
 * adapter for the list holds share-able items such as social networks etc.
 */
public class ShareListAdapder extends ArrayAdapter<ShareItem> {

    private static class ShareViewHolder {
        ImageView icon;
        TextView title;
    }

    private Activity activity;
    /**
     * The same list passed to the super constructor; getView and the touch listener both index
     * into it.
     */
    private List<ShareItem> items;


    public ShareListAdapder(Activity act,
                            int resource, List<ShareItem> objects) {
        super(act, resource, objects);
        activity = act;
        items = objects;
    }

    private class ShareItemTouchListener implements View.OnTouchListener {
        private int position;
        /**
         * The colours are read once per listener, and a new listener is created on every getView.
         */
        private final int normalTextColor = activity.getResources().getColor(R.color.popup_text);
        private final int selectedTextColor = activity.getResources().getColor(R.color.share_list_item_text_color);

        public ShareItemTouchListener(int position) {
            super();
            this.position = position;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null){
                final ShareViewHolder shareViewHolder = (ShareViewHolder) v.getTag();
                // The title uses normalTextColor while pressed and selectedTextColor after a
                // cancel or a release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shareViewHolder.title.setTextColor(normalTextColor);
                }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                    shareViewHolder.title.setTextColor(selectedTextColor);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    shareViewHolder.title.setTextColor(selectedTextColor);
                    YokeeLog.verbose("ContextMenuList", "onItemClick "+position);

                    // The position is fixed when the row is bound. Because getView replaces the
                    // listener on every bind, a recycled row acts on its current item.
                    final ShareItem item = items.get(position);
                    final ShareItem.Action action = item.getAction();
                    // Items without an action only change colour.
                    if (action != null) {
                        YokeeLog.info("ShareAction", new StringBuilder(">> onShareClick ").append(item.getType().toString()).toString());
                        action.execute();
                        // After the action runs, the view containing the row is hidden.
                        final ViewParent superParent = v.getParent();
                        if (superParent != null && superParent instanceof View) {
                            ((View) superParent).setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Always consumes the event, so no click or long-click listener on the row fires.
            return true;
        }
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        ShareViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ShareViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.widget_share_list_item, parent, false);
            holder.icon = (ImageView) view
                    .findViewById(R.id.app_icon);
            holder.title = (TextView) view
                    .findViewById(R.id.app_title);
            view.setTag(holder);
        } else {
            holder = (ShareViewHolder) view.getTag();
        }

        final ShareItem item = items.get(position);
        if (item.getAppIcon() != null) {
            holder.icon.setImageDrawable(item.getAppIcon());
        } else {
            // A transparent drawable clears any icon left over from a recycled row.
            holder.icon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.title.setText(item.getAppTitle());

        view.setOnTouchListener(new ShareItemTouchListener(position));

        return view;
    }
}
