/*
 * Stand-in for the SponsorPay offer wall screen: it lists no offers; back closes it (cancelled).
 */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No offers available");
        setContentView(text);
    }
}
