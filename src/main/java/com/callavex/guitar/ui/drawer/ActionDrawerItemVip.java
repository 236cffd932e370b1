/*
 * Upgrade row that runs its action on click and does nothing for null, yet stays enabled without
 * one.
 */
package com.callavex.guitar.ui.drawer;

import com.callavex.guitar.wrappers.ShareItem.Action;

final class ActionDrawerItemVip extends DrawerItemVip {

    final Action action;

    ActionDrawerItemVip(Action action) {
        this.action = action;
    }

    @Override
    public void execute() {
        if (action!=null) {
            action.execute();
        }
    }

}
