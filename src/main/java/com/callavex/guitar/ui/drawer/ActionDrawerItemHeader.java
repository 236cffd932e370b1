/*
 * Header row that runs its action on click and ignores a null one, while isEnabled stays inherited
 * as true.
 */
package com.callavex.guitar.ui.drawer;

import com.callavex.guitar.wrappers.ShareItem.Action;

final class ActionDrawerItemHeader extends DrawerItemHeader {

	final Action action;
	
	ActionDrawerItemHeader(Action action) {
		this.action = action;
	}
	
	@Override
	public void execute() {
		if (action!=null) {
			action.execute();
		}
	}
}
