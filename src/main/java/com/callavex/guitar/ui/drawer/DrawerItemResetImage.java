/*
 * Visitor that clears only a header's cached thumbnail; the other overloads do nothing, and a
 * failure is logged rather than thrown.
 */
package com.callavex.guitar.ui.drawer;

import com.callavex.guitar.utils.YokeeLog;

public class DrawerItemResetImage {

	
	public void visit(DrawerItem i) {
		
	}
	
	public void visit(DrawerItemClickable i) {
		
	}

	public void visit(DrawerItemHeader i) {
		try {
            i.setImage(null);
        } catch (Throwable t) {
            YokeeLog.error("DrawerItemVisitor", t.getMessage());
        }
	}
	
}
