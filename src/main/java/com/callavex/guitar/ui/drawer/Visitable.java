/*
 * Lets a drawer item pick the visitor overload that matches its own type.
 */
package com.callavex.guitar.ui.drawer;

public interface Visitable {
	
	public void accept(DrawerItemResetImage visitor);
}
