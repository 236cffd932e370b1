package com.callavex.guitar.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes headset plug changes to the before-song screen; state 1 means plugged in.
 */
class HeadphonesReceiver extends BroadcastReceiver {
    final BeforeSongFragment fragment;

    HeadphonesReceiver(BeforeSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateHeadphonesStatus(intent.getIntExtra("state", 0) == 1);
    }
}
