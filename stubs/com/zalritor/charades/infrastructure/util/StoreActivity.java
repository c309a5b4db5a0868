// Stand-in for the Play Store's purchase screen (the Play Store can't be had here): it answers at
// once, RESULT_OK with the SKU only when a test has marked that SKU paid in the stand-in store,
// otherwise RESULT_CANCELED.
package com.zalritor.charades.infrastructure.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreActivity extends Activity {

    static final String EXTRA_SKU = "sku";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(EXTRA_SKU);
        if (sku != null && IabHelper.storeIsPaid(sku)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SKU, sku));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
