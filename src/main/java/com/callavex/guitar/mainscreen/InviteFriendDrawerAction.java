package com.callavex.guitar.mainscreen;

import com.callavex.guitar.ui.uiutils.PopupsHelper;
import com.callavex.guitar.wrappers.ShareItem;

/**
 * Drawer action that offers the invite message to the apps that can send it.
 */
class InviteFriendDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    InviteFriendDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        PopupsHelper.sendToFriend(mainActivity);
    }
}
