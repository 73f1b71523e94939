// Stand-in for the ads SDK's LoadAdError: the one error every load reports here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError() {
        super("No ad is served here");
    }
}
