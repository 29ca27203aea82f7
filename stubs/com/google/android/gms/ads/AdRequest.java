// Stand-in for Google Mobile Ads (not served here; an ad service): a request that no ad answers.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
