/*
 * Builds the fixed navigation drawer list: a header, five titled rows with icons, and an upgrade
 * row. Each one is bound to the action that customActions holds under the string resource id of
 * its title.
 */
package com.callavex.guitar.ui.drawer;

import android.content.res.Resources;
import android.util.SparseArray;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.wrappers.ShareItem.Action;

import java.util.ArrayList;
import java.util.List;

public class DrawerHelper {

	/**
	 * Each action is looked up by the same string id used for its title. An absent key yields
	 * null, which disables a plain row but leaves the header and the upgrade row enabled with a
	 * click that does nothing.
	 */
	public static List<DrawerItem> getDrawerItems(SparseArray<Action> customActions) {
		Resources res = YokeeApplication.getInstance().getResources();

		DrawerItemHeader header = DrawerItemHeader.create(customActions.get(R.string.login_button), res.getString(R.string.login_button));
		DrawerItemClickable item0 = DrawerItemClickable.create(res.getString(R.string.drawer_item_songbook), R.drawable.ic_playbook, customActions.get(R.string.drawer_item_songbook));
		DrawerItemClickable item1 = DrawerItemClickable.create(res.getString(R.string.drawer_item_my_songs), R.drawable.ic_my_songs, customActions.get(R.string.drawer_item_my_songs));
		DrawerItemClickable item2 = DrawerItemClickable.create(res.getString(R.string.drawer_item_help), R.drawable.ic_help,  customActions.get(R.string.drawer_item_help));
		DrawerItemClickable item3 = DrawerItemClickable.create(res.getString(R.string.drawer_item_invite_friend), R.drawable.ic_invite_friend, customActions.get(R.string.drawer_item_invite_friend));
		DrawerItemClickable item4 = DrawerItemClickable.create(res.getString(R.string.drawer_item_settings), R.drawable.ic_settings, customActions.get(R.string.drawer_item_settings));
		DrawerItemVip item5 = DrawerItemVip.create(customActions.get(R.string.drawer_item_upgrade_vip));

		List<DrawerItem> items = new ArrayList<DrawerItem>();

		// Insertion order fixes positions: the header is at index 0, the songbook at 1, settings
		// at 5 and the upgrade row at 6.
		items.add(header);
		items.add(item0);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		return items;
	}


}
