// Stand-in for Google Mobile Ads (not served here; an ad service): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * This does nothing here, while the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {}
}
