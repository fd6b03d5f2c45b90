/*
 * Holds one mini app's identity and its parsed app-wide JSON config, and answers page-level UI
 * questions from it. loadGlobalConfig parses the JSON and copies the window, tab bar, navigation
 * menu and share sections into fields. Per-page settings are registered separately through
 * putPageConfig into a concurrent map keyed by page path. Each getter resolves in the same order:
 * the page's own value, then the window-level value, then a fixed default. Until loadGlobalConfig
 * succeeds, most getters return fixed defaults, and the URL helpers turn the entry path, the
 * launch url and tab paths into loadable page urls.
 */
package com.cyvenor.diana.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.DianaAppStartupParam;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.PreviewMode;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.StringUtil;
import com.cyvenor.diana.sdk.utils.URLCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AppConfig {

    public GlobalConfig globalConfig;
    public final String appId;
    public final int appType;
    public WindowConfig windowConfig;
    public TabBarConfig tabBarConfig;
    public NavigationMenu navigationMenu;

    public ShareOptions shareOptions;
    /**
     * Per-page overrides keyed by the exact path string passed to putPageConfig, so lookups must
     * use the same form; ConcurrentHashMap rejects null keys and values.
     */
    public final ConcurrentHashMap<String, PageConfig> pageConfigs = new ConcurrentHashMap<>();
    public final String appVersion;
    public final boolean preview;
    /**
     * Launch url; getCurrentUrl uses it only when its path is listed in the config's pages.
     */
    public String url;

    public AppConfig(String appId, int appType, String appVersion, @Nullable String url, boolean preview) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.preview = preview;
        this.appType = appType;
        this.url = url;
    }

    public final String getAppId() {
        return appId;
    }

    /**
     * Reads the host app's version name from PackageManager, returning "1.0.0" when the lookup
     * throws.
     */
    public static String getVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "1.0.0";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            MiniLog.debug("AppConfig", e.getMessage());
        }
        return versionName;
    }

    /**
     * Must run before the getters below. The copied fields are only reassigned when parsing
     * returns a non-null object, so a null parse result sets globalConfig to null but leaves
     * earlier window, tab bar, menu and share values in place.
     */
    public void loadGlobalConfig(String config) {
        globalConfig = MiniAppJson.fromJson(config, GlobalConfig.class);
        if (globalConfig != null) {
            this.windowConfig = globalConfig.getWindow();
            this.tabBarConfig = globalConfig.getTabBar();
            this.navigationMenu = globalConfig.navigationMenu;
            this.shareOptions = globalConfig.shareOptions;
        }
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isTabBarPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (tabBarConfig != null && tabBarConfig.getList() != null) {
            MiniLog.debug("AppConfig", "url : " + url);
            // Drops the query and extension before normalizing, e.g. "pages/tab/a.html?x=1"
            // becomes "pages/tab/a" before normalizePath; tab item paths are compared as written,
            // so they must already be in that form.
            String pagePath = StringUtil.normalizePath(stripExtension(url));
            MiniLog.debug("AppConfig", "pagePath : " + pagePath);
            for (int i = 0, m = tabBarConfig.getList().size(); i < m; i++) {
                TabBarConfig.TabItemConfig itemConfig = tabBarConfig.getList().get(i);
                MiniLog.debug("AppConfig", "itemConfig : " + itemConfig);
                if (itemConfig != null && pagePath.equals(itemConfig.getPagePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first registration for a path wins; later calls for the same path, and calls with an
     * empty path, are ignored.
     */
    public void putPageConfig(String path, PageConfig config) {
        if (!TextUtils.isEmpty(path) && !pageConfigs.containsKey(path)) {
            pageConfigs.put(path, config);
        }
    }

    /**
     * A page value, even false, overrides the window default; only a missing page entry or a null
     * flag falls back.
     */
    public boolean isPullDownRefreshEnabled(String path) {
        if (globalConfig == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return isDefaultPullDownRefreshEnabled();
        }
        WindowConfig info = getPageConfig(path);
        if (info == null) {
            return isDefaultPullDownRefreshEnabled();
        }
        Boolean enable = info.getEnablePullDownRefresh();
        return enable != null ? enable : isDefaultPullDownRefreshEnabled();
    }

    /**
     * Reads the window section's primitive flag, not GlobalConfig's Boolean of the same name; with
     * no window section it answers true, and with no config at all it answers false.
     */
    public boolean isHalfPageVideoUpdateEnabled() {
        if (globalConfig == null) {
            return false;
        }
        if (globalConfig.getWindow() != null) {
            return globalConfig.getWindow().enableHalfPageVideoUpdateEvent;
        }
        return true;
    }

    /**
     * An empty entryPagePath falls back to the first listed page; with no pages, the empty string
     * is still passed through appendHtmlSuffix.
     */
    public String getEntryUrl() {
        if (globalConfig == null) {
            return "";
        }
        String entryPagePath = globalConfig.getEntryPagePath();
        if (TextUtils.isEmpty(entryPagePath)) {
            List<String> pages = globalConfig.getPages();
            entryPagePath = pages != null && !pages.isEmpty() ? pages.get(0) : "";
        }
        return URLCodec.appendHtmlSuffix(entryPagePath);
    }

    public final String getDefaultColor() {
        return "#FFFFFF";
    }

    /**
     * Returns the launch url only when it names a known page, otherwise the entry url.
     */
    public String getCurrentUrl() {
        if (globalConfig == null) {
            return "";
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                int index = url.indexOf("?");
                // With a query, the path is the text before "?"; without one, Uri supplies the
                // path. E.g. "/pages/home?id=3" gives "pages/home" once the slash is dropped, and
                // if that is in pages, the whole url, query included, goes to appendHtmlSuffix.
                String path = index != -1 ? url.substring(0, index) : Uri.parse(url).getPath();
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                List<String> pages = globalConfig.getPages();
                boolean isPage = pages.contains(path);
                if (isPage) {
                    return URLCodec.appendHtmlSuffix(url);
                }
            } catch (Exception e) {
            }
        }
        return getEntryUrl();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Returns the source directory with a trailing separator; if resolving it throws, the preview
     * url is returned instead.
     */
    public String getStoragePath(Context context) {
        try {
            PreviewMode.isPreviewMode();
            return StorageUtil.getSourceDir(context, appId, appType, appVersion).getAbsolutePath() + File.separator;
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
        return PreviewMode.getPreviewUrl();
    }

    public String getPageBackgroundColor(String url) {
        try {
            // Voice game rooms get a transparent page background.
            Object tag = MiniAppProcess.getInstance().getRuntime(getAppId()).facade.getDianaView()
                    .getTag(R.id.diana_start_param);
            // If there is no runtime for this app, no tag on the view or a tag of another type,
            // the exception is swallowed and the normal lookup below runs; an absent bundle key
            // reads as false.
            DianaAppStartupParam startupParam = (DianaAppStartupParam) tag;
            if (startupParam.bundle.getBoolean("isVoiceGameRoom")) {
                return "#00000000";
            }
        } catch (Exception e) {

        }
        // Resolves the page color, then the window color, then "#FFFFFF".
        if (globalConfig == null) {
            return getDefaultColor();
        }
        if (TextUtils.isEmpty(url)) {
            return getWindowBackgroundColor();
        }
        WindowConfig pageInfo = getPageConfig(url);
        if (pageInfo == null) {
            return getWindowBackgroundColor();
        }
        String pageBackgroundColor = pageInfo.getBackgroundColor();
        if (TextUtils.isEmpty(pageBackgroundColor)) {
            return getWindowBackgroundColor();
        }
        return pageBackgroundColor;
    }

    /**
     * A page color is returned as configured, while the window fallback is used only if it starts
     * with "#".
     */
    public String getNavigationBarBackgroundColor(String url) {
        if (globalConfig == null) {
            return getDefaultColor();
        }
        if (TextUtils.isEmpty(url)) {
            return getDefaultNavigationBarBackgroundColor();
        }
        WindowConfig pageInfo = getPageConfig(url);
        if (pageInfo == null) {
            return getDefaultNavigationBarBackgroundColor();
        }
        String color = pageInfo.getNavigationBarBackgroundColor();
        if (TextUtils.isEmpty(color)) {
            return getDefaultNavigationBarBackgroundColor();
        }
        return color;
    }

    /**
     * Resolves the page style, then the window style, then "default".
     */
    public String getNavigationStyle(String url) {
        if (globalConfig == null) {
            return "default";
        }
        if (TextUtils.isEmpty(url)) {
            return getDefaultNavigationStyle();
        }
        WindowConfig pageInfo = getPageConfig(url);
        if (pageInfo == null) {
            return getDefaultNavigationStyle();
        }
        String navigationStyle = pageInfo.getNavigationStyle();
        if (TextUtils.isEmpty(navigationStyle)) {
            return getDefaultNavigationStyle();
        }
        return pageInfo.getNavigationStyle();
    }

    public String getNavigationBarTextStyle(String url) {
        if (globalConfig == null) {
            return "black";
        }
        if (TextUtils.isEmpty(url)) {
            return getDefaultNavigationBarTextStyle();
        }
        WindowConfig info = getPageConfig(url);
        if (info == null) {
            return getDefaultNavigationBarTextStyle();
        }
        String style = info.getNavigationBarTextStyle();
        if (TextUtils.isEmpty(style)) {
            return getDefaultNavigationBarTextStyle();
        }
        // Any page value other than "white", e.g. "White" or "light", is reported as "black".
        switch (style) {
            case "black":
                return "black";
            case "white":
                return "white";
            default:
                return "black";
        }
    }

    /**
     * Exact-key lookup; callers check for an empty url first because ConcurrentHashMap.get throws
     * on null.
     */
    public PageConfig getPageConfig(String url) {
        return pageConfigs.get(url);
    }

    /**
     * Falls back to the window title, which may itself be null when the window section has none.
     */
    public String getNavigationBarTitleText(String url) {
        if (globalConfig == null) {
            return "";
        }
        if (TextUtils.isEmpty(url)) {
            return getDefaultNavigationBarTitleText();
        }
        WindowConfig pageInfo = getPageConfig(url);
        if (pageInfo == null) {
            return getDefaultNavigationBarTitleText();
        }
        String title = pageInfo.getNavigationBarTitleText();
        if (TextUtils.isEmpty(title)) {
            return getDefaultNavigationBarTitleText();
        }
        return title;
    }

    /**
     * Keeps the Uri path minus its last extension, so "pages/a/b.html?x=1" gives "pages/a/b". A
     * dot at index 0, as in ".cfg", is left in place, and empty or path-less input gives "".
     */
    public final String stripExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String url = Uri.parse(str).getPath();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int position = url.lastIndexOf(".");
        return position > 0 ? url.substring(0, position) : url;
    }


    /**
     * A missing tab bar, an empty color or any exception all yield "#FFFFFF".
     */
    public String getTabBarBackgroundColor() {
        try {
            if (tabBarConfig == null) {
                return "#FFFFFF";
            }
            String backgroundColor = tabBarConfig.getBackgroundColor();
            return TextUtils.isEmpty(backgroundColor) ? "#FFFFFF" : backgroundColor;
        } catch (Exception e) {
            return "#FFFFFF";
        }
    }

    @Nullable
    public List<TabBarConfig.TabItemConfig> getTabItems() {
        if (tabBarConfig == null || tabBarConfig.getList() == null) {
            return null;
        }
        try {
            List<TabBarConfig.TabItemConfig> tabBarItems = tabBarConfig.getList();
            List<TabBarConfig.TabItemConfig> itemList = new ArrayList<>();
            for (TabBarConfig.TabItemConfig item : tabBarItems) {
                TabBarConfig.TabItemConfig info = new TabBarConfig.TabItemConfig();
                info.setSelectedColor(tabBarConfig.getSelectedColor());
                info.setColor(tabBarConfig.getColor());
                info.setIconPath(item.getIconPath());
                info.setSelectedIconPath(item.getSelectedIconPath());
                info.setText(item.getText());
                if (!TextUtils.isEmpty(item.getPagePath())) {
                    info.setPagePath(URLCodec.appendHtmlSuffix(item.getPagePath()));
                }
                itemList.add(info);
            }
            return itemList;
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
        return null;
    }

    /**
     * Reads globalConfig's window directly rather than the copied windowConfig field; both hold
     * the same object after a successful load.
     */
    public final String getDefaultNavigationStyle() {
        if (globalConfig != null && globalConfig.getWindow() != null) {
            String navigationStyle = globalConfig.getWindow().getNavigationStyle();
            if (TextUtils.isEmpty(navigationStyle)) {
                return "default";
            }
            return globalConfig.getWindow().getNavigationStyle();
        }
        return "default";
    }

    /**
     * Only an exact "white" window value gives "white"; null or anything else gives "black".
     */
    public final String getDefaultNavigationBarTextStyle() {
        if (windowConfig == null) {
            return "black";
        }
        if (TextUtils.equals(windowConfig.getNavigationBarTextStyle(), "white")) {
            return "white";
        }
        return "black";
    }

    public final String getDefaultNavigationBarTitleText() {
        if (windowConfig == null) {
            return "";
        }
        return windowConfig.getNavigationBarTitleText();
    }

    /**
     * A null window flag counts as disabled.
     */
    public final boolean isDefaultPullDownRefreshEnabled() {
        if (windowConfig == null) {
            return false;
        }
        Boolean enabled = windowConfig.getEnablePullDownRefresh();
        return enabled != null ? enabled : false;
    }

    public final String getDefaultNavigationBarBackgroundColor() {
        if (windowConfig == null
                || TextUtils.isEmpty(windowConfig.getNavigationBarBackgroundColor())
                || !windowConfig.getNavigationBarBackgroundColor().startsWith("#")) {
            return getDefaultColor();
        }
        return windowConfig.getNavigationBarBackgroundColor();
    }

    public final String getWindowBackgroundColor() {
        if (windowConfig == null) {
            return getDefaultColor();
        }
        String backgroundColor = windowConfig.getBackgroundColor();
        if (TextUtils.isEmpty(backgroundColor)) {
            return getDefaultColor();
        }
        return backgroundColor;
    }

    /**
     * Null or empty orientation, or no window section, all give "".
     */
    public String getPageOrientation() {
        String pageOrientation = windowConfig != null ? windowConfig.pageOrientation : "";
        if (TextUtils.isEmpty(pageOrientation)) {
            return "";
        }
        return pageOrientation;
    }
}
