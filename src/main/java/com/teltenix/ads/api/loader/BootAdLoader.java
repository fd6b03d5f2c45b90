/*
 * Loader of the boot (splash) ad: a loader bound to the activity that shows the splash.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;

public class BootAdLoader extends BaseAdsLoader {

    public BootAdLoader(Activity activity) {
        super(activity);
    }
}
