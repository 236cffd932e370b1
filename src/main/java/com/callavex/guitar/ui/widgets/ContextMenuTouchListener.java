package com.callavex.guitar.ui.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.callavex.guitar.utils.YokeeLog;

class ContextMenuTouchListener implements View.OnTouchListener {

    final ContextMenuList menu;

    ContextMenuTouchListener(ContextMenuList contextMenuList) {
        this.menu = contextMenuList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_UP opens the menu and consumes the event; other actions return false.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // get its location relative to screen
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            PointF p = new PointF(location[0], location[1]);
            // The anchor is the view's center in screen coordinates. A view at (100,200) sized
            // 60x40 gives (130,220), using integer division.
            PointF center = new PointF(p.x + v.getWidth() / 2, p.y + v.getHeight() / 2);
            YokeeLog.verbose(menu.TAG, "onTouch " + String.format("x = %f ,  y = %f", center.x, center.y));

            // if auto position adjusting is allowed.
            // find the best location to show the menu in case it won't fit on the given position
            if (menu.autoAdjustment) {
                center = ContextMenuList.getMenuPosition(menu, center);
            }
            // show the menu in the calculated location
            menu.show(center);

            v.performClick();
            return true;
        } else {
            return false;
        }
    }

}
