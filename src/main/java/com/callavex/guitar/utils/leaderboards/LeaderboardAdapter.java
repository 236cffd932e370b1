/*
 * ListView adapter that shows leaderboard rows, with one row optionally marked as the current
 * user's. getView recycles row views through a ViewModel kept in each view's tag. bindItem fills
 * the common fields, and the row at userPosition goes through setUserViewData, which adds a
 * highlight and an action button whose kind depends on whether the user is anonymous. Subclasses
 * can swap the row layout, the user-row background and the rank text.
 */
package com.callavex.guitar.utils.leaderboards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.RoundBitmapTransformation;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {

    public static final String TAG = LeaderboardAdapter.class.getSimpleName();

    protected Context context;
    private final List<HighscoreItem> items;
    private final LayoutInflater inflater;
    /**
     * A value of -1 means no row belongs to the user, so no row is highlighted or clickable.
     */
    int userPosition = -1;
    String title;
    String subtitle;
    private final View.OnClickListener footerClickListener;
    private Picasso picasso;
    private static Picasso sharedPicasso;

    public LeaderboardAdapter(List<HighscoreItem> items, Context context, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // The adapter keeps its own list, so later changes to the caller's list do not show here.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerClickListener = new SubmitClickListener(this, context);
        // Shared Picasso instance so that every image load failure is logged with its uri.
        picasso = getSharedPicasso(context);
    }

    /**
     * Built once per process under the class lock; the application context keeps the static
     * instance from holding an activity.
     */
    private static synchronized Picasso getSharedPicasso(Context context) {
        if (sharedPicasso == null) {
            sharedPicasso = new Picasso.Builder(context.getApplicationContext())
                    .listener((picasso, uri, exception) -> YokeeLog.error(TAG, "uri : "+String.valueOf(uri), exception)).build();
        }
        return sharedPicasso;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Rank text for the user row when it is shown outside the ranked list; the default turns the
     * 0-based position into a 1-based rank.
     */
    protected String getUserFooterRankText(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewModel viewModel;

        if (convertView == null) {
            convertView = inflater.inflate(getLeaderboardListItem(), parent, false);
            viewModel = new ViewModel(convertView, R.id.button_submit);
            convertView.setTag(viewModel);
        } else {
            viewModel = (ViewModel) convertView.getTag();
        }
        HighscoreItem item = getItem(position);

        if (userPosition == position) {
            setUserViewData(convertView, item, position, true);
        } else {
            // A recycled view may have been the highlighted user row, so ordinary rows reset the
            // background.
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            bindItem(viewModel, item, position);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // only the current user's row is clickable
        return userPosition == position;
    }

    public void setUserPosition(int position) {
        this.userPosition = position;
    }

    public void setUserViewData(View view, HighscoreItem item, int position, boolean shouldShowUserPosition) {
        ViewModel viewModel;
        // Anonymous users get the submit button, others the share button; the new ViewModel hides
        // every other child of the buttons container.
        if (YokeeUser.isLoggedAnonymous()) {

            viewModel = new ViewModel(view, R.id.button_submit);
        } else {
            viewModel = new ViewModel(view, R.id.button_share);
        }
        userItemBackground(view);
        bindItem(viewModel, item, position);
        // bindItem hides the buttons container, so it has to run before these two lines make the
        // container and the chosen button visible again.
        viewModel.buttons.setVisibility(View.VISIBLE);
        viewModel.actionButton.setVisibility(View.VISIBLE);
        if (shouldShowUserPosition) {
            viewModel.positionText.setText("" + (position + 1));
        } else {
            // Without the list-position flag, only ranks 1 to 100 show a number; outside that
            // range the rank is blank.
            if (position >= 0 && position < 100) {
                viewModel.positionText.setText(getUserFooterRankText(position));
            } else {
                viewModel.positionText.setText("");
            }
        }
        if (YokeeUser.isLoggedAnonymous()) {
            // This replaces the alias set by bindItem, and the button's tag is set to the 1-based
            // rank as a string.
            viewModel.userName.setText(getFormattedString(R.string.you));
            viewModel.actionButton.setOnClickListener(footerClickListener);
            viewModel.actionButton.setTag(String.valueOf(position + 1));
        }
    }

    protected void userItemBackground(View view) {
        view.setBackgroundColor(context.getResources().getColor(R.color.video_grid_background));
    }

    @Override
    public HighscoreItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindItem(ViewModel viewModel, HighscoreItem item, int position) {
        viewModel.positionText.setText(String.valueOf(position + 1));
        ParseUser user = item.getUser();
        if (user != null) {

            picasso.load(ParseHelper.getUserThumbnailUrl(user))
                    .transform(RoundBitmapTransformation.INSTANCE)
                    .placeholder(R.drawable.user_thumbnail_default)
                    .into(viewModel.userImage);

            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            if (user.getBoolean("pianoSubscriptionActive")) {
                viewModel.vipBadge.setVisibility(View.VISIBLE);
            } else {
                viewModel.vipBadge.setVisibility(View.INVISIBLE);
            }

            final String firstName = user.getString("firstName");
            final String lastName = user.getString("lastName");
            String alias = null;
            // Alias order: first name plus last initial, else full name, else the anonymous
            // string. Example: firstName Ana and lastName Lee give "Ana L.".
            if (Strings.isNullOrEmpty(firstName)) {
                final String fullName = user.getString("fullName");
                if (Strings.isNullOrEmpty(fullName)) {
                    alias = getFormattedString(R.string.anonymous);
                } else {
                    alias = fullName;
                }
            } else {
                alias = firstName;
                if (!Strings.isNullOrEmpty(lastName)) {
                    alias += " " + lastName.substring(0, 1) + (".");
                }
            }
            viewModel.userName.setText(alias);
        } else {
            // Rows without a user still load the default image through Picasso, so a recycled view
            // does not keep an earlier row's photo.
            picasso.load(R.drawable.user_thumbnail_default).into(viewModel.userImage);
            viewModel.userName.setText(R.string.anonymous);
            viewModel.vipBadge.setVisibility(View.INVISIBLE);
        }
        viewModel.buttons.setVisibility(View.INVISIBLE);
        viewModel.scoreText.setText(String.valueOf(item.getScore()));
    }

    /**
     * Resolves the string resource, with optional format arguments, through the adapter's context.
     */
    private String getFormattedString(@StringRes final int resId, final Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Row layout resource; a subclass may return another layout with the same view ids.
     */
    protected int getLeaderboardListItem() {
        return R.layout.leaderboard_list_item;
    }

    public static class ViewModel {
        public final TextView positionText;
        ImageView userImage;
        View vipBadge;
        TextView userName;
        View actionButton;
        ViewGroup buttons;
        TextView scoreText;

        /**
         * Uses the submit button as the action button by default.
         */
        public ViewModel(View convertView) {
            this(convertView, R.id.button_submit);
        }

        public ViewModel(View convertView, int actionButtonId) {
            positionText = convertView.findViewById(R.id.position);
            userImage = convertView.findViewById(R.id.user_image);
            vipBadge = convertView.findViewById(R.id.vip_badge);
            userName = convertView.findViewById(R.id.user_name);
            actionButton = convertView.findViewById(actionButtonId);
            buttons = convertView.findViewById(R.id.buttons);
            scoreText = convertView.findViewById(R.id.score);
            // Hides every child of the buttons container except the chosen action button, so only
            // one action shows once the container becomes visible.
            for (int i = 0; i < buttons.getChildCount(); i++) {
                View child = buttons.getChildAt(i);
                if (child.getId() != actionButtonId) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
