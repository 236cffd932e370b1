/*
 * A fixed two-entry list of localized VIP dialog labels read from application resources, with the
 * month option at index 0 and the week option at index 1.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;

import java.util.ArrayList;

final class VipDialogOptions extends ArrayList<String> {
    VipDialogOptions() {
        super();
        this.add(YokeeApplication.getInstance().getString(R.string.vip_dialog_month));
        this.add(YokeeApplication.getInstance().getString(R.string.vip_dialog_week));
    }
}
