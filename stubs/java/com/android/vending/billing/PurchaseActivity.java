/*
 * Stand-in for the Play Store's purchase screen, started from the buy intent of the stand-in
 * InAppBillingService. Nothing can be paid here: it ends at once, cancelled by the user
 * (RESPONSE_CODE 1), as the Play Store answers when its purchase dialog is dismissed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
