/*
 * Adds three app navigation names to the inherited page API list; calls still go through the
 * inherited listener dispatch.
 */
package com.cyvenor.diana.sdk.api.ui;

import com.cyvenor.diana.sdk.interfaces.OnEventListener;

import java.util.Arrays;

public class PageModule extends WebViewJSModule
{

    public PageModule(OnEventListener pageEventListener)
    {
        super(pageEventListener);
    }

    @Override
    public String[] apis()
    {
        String[] apis = super.apis();
        int length = apis.length;
        String[] appApis = {"appLaunch",
                "reLaunch",
                "switchTab"};
        // Grows the array and copies the new names in from the old length, so the inherited names
        // keep their order ahead of them.
        apis = Arrays.copyOf(apis, apis.length + appApis.length);
        System.arraycopy(appApis, 0, apis, length, appApis.length);
        return apis;
    }
}
