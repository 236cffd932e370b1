/*
 * Dialog click handler that marks the decorator's dialog as shown and then asks the decorator to
 * show itself on the stored activity, whichever button was pressed.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDecoratorClickListener implements DialogInterface.OnClickListener {
    final DialogDecorator decorator;
    final Activity activity;

    DialogDecoratorClickListener(DialogDecorator decorator, Activity activity) {
        this.decorator = decorator;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before show is called, so the decorator already reads it as true during
        // that call.
        decorator.dialogShown = true;
        decorator.show(activity);
    }
}
