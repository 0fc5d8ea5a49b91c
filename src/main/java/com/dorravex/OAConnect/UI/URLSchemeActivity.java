package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorravex.OAConnect.Util.LogUtil;

/**
 * Activity that handles custom URL scheme deep links.
 * Parses the scheme and data URI, then redirects to the splash screen.
 */
public class URLSchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parse the scheme from the intent
        String scheme = getIntent().getScheme();
        // The scheme, host and query values are read only for logging. Every link opens the splash
        // screen the same way.
        if (scheme != null) {
            LogUtil.debug("scheme = " + scheme);
        }

        // Parse the data URI
        Uri data = getIntent().getData();
        if (data != null) {
            String host = data.getHost();
            if (host != null) {
                LogUtil.debug("host = " + host);
            }

            String dataString = getIntent().getDataString();
            String param1 = data.getQueryParameter("d");
            String path = data.getPath();
            String encodedPath = data.getEncodedPath();
            String query = data.getQuery();
        }

        // Start the splash screen and finish this activity
        Intent intent = new Intent(mContext, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
