/*
 * Shows the rating layout and wires two buttons: one builds a market: link from the app's own
 * package name and opens it, the other finishes the activity.
 */
package com.lanvenia.j7;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Rating screen, opened on the way out of MainActivity. One control opens this app's store page,
 * the other closes the screen.
 */
public class RingRateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_rate);
        findViewById(R.id.ring_rate_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Without this check startActivity would throw ActivityNotFoundException where
                // nothing handles market: links; instead the tap does nothing, as the rating test
                // checks before and after installing a viewer.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.ring_rate_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
