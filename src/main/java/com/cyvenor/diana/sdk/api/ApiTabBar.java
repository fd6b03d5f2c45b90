/*
 * Implements the tab-bar badge and red-dot bridge APIs. It resolves the target page and falls back
 * to the page manager's tab page when that page is not in tab mode. The change is queued through
 * tabBar.post, and success is reported once it is queued, before it runs.
 */
package com.cyvenor.diana.sdk.api;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.page.Page;

import org.json.JSONObject;

public class ApiTabBar extends LocalApi {

    @Override
    public String[] apis() {
        return new String[]{"setTabBarBadge", "removeTabBarBadge", "showTabBarRedDot", "hideTabBarRedDot"};
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void invoke(IBridge bridge, String api, String data, @NonNull ICallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int index = jsonObject.optInt("index", 0);
            // The calling bridge is used when it is itself a Page; otherwise the current page is
            // taken from the page manager.
            Page page = bridge instanceof Page ? (Page) bridge : bridge.getDianaFacade().getDianaView().getPageMgr().getCurrentPage();
            if (page == null || !page.tabMode) {
                page = bridge.getDianaFacade().getDianaView().getPageMgr().getTabPage();
            }
            // With no page or no tab bar, nothing is queued, yet success is still reported below.
            if (page != null && page.tabBar != null) {
                Page tabPage = page;
                tabPage.tabBar.post(() -> {
                    try {
                        switch (api) {
                            case "setTabBarBadge":
                                String text = jsonObject.optString("text", "");
                                // Badge text longer than two characters is shown as 99+. For
                                // example, 7 or 42 pass through unchanged, while 100 or abc become
                                // 99+.
                                if (text.length() > 2) {
                                    text = "99+";
                                }
                                tabPage.tabBar.setTabItemDot(index, text);
                                break;
                            case "removeTabBarBadge":
                                tabPage.tabBar.removeItemItemDot(index);
                                break;
                            case "showTabBarRedDot":
                                // The red dot reuses setTabItemDot with empty text, and hiding it
                                // uses the same removal call as removeTabBarBadge.
                                tabPage.tabBar.setTabItemDot(index, "");
                                break;
                            case "hideTabBarRedDot":
                                tabPage.tabBar.removeItemItemDot(index);
                                break;
                        }
                    } catch (Exception e) {
                    }
                });
            }
            callback.onSuccess(null);
        } catch (Exception e) {
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String data) {
        return null;
    }

}
