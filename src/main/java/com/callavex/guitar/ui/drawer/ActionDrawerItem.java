/*
 * Drawer row whose click runs the wrapped action; a null action makes the row disabled and its
 * execute a no-op.
 */
package com.callavex.guitar.ui.drawer;

import com.callavex.guitar.wrappers.ShareItem.Action;

final class ActionDrawerItem extends DrawerItemClickable {

	final Action action;
	
	ActionDrawerItem(String title, Action action) {
		super(title);
		this.action = action;
	}
	
	@Override
	public void execute() {
		if (action!=null) {
			action.execute();
		}
	}
	
	@Override
	public boolean isEnabled() {
		return (action!=null);
	}
}
