/*
 * Bottom menu for a running mini app. Construction shows the app's name and icon, then builds a
 * first row of general actions and, for apps of kind 2, a second row of game actions whose
 * contents depend on tags stored on the DianaView. Both rows send taps to onItemClick, which
 * dismisses the dialog, runs the action picked by the entry's icon resource and reports the click.
 * Reload goes through an OnActionListener that must be set before the tap.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.remote.open.IDianaShortCut;
import com.cyvenor.diana.remote.open.shortcut.AbstractShortcutImpl;
import com.cyvenor.diana.sdk.config.NavigationMenu;
import com.cyvenor.diana.sdk.config.ShareOptions;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.PageContainer;
import com.cyvenor.diana.sdk.report.MiniReportCore;
import com.cyvenor.diana.sdk.ui.set.SetFragment;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.FragmentManagerWrapper;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MiniMenuDialog extends MiniBottomDialog
        implements MenuItemAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public RecyclerView recyclerViewOther;
    public View cancelView;
    public ImageView iconView;
    public TextView nameView;
    public MiniAppInfo appInfo;
    /**
     * Filled only during buildMenu; the adapters hold these same lists.
     */
    public List<MenuItemAdapter.MenuItemInfo> menuItems = new ArrayList<>(10);
    public List<MenuItemAdapter.MenuItemInfo> otherMenuItems = new ArrayList<>(10);
    public OnActionListener actionListener;
    /**
     * Set only when the specified-data tag announces HY_ROOM_ENTER; it gates the full or half
     * screen switch entry.
     */
    public boolean isHalfScreenRoom = false;

    public MiniMenuDialog(@NonNull Context context, final DianaView dianaView) {
        super(context, dianaView);
        setContentView(R.layout.diana_dialog_menu);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewOther = findViewById(R.id.recyclerView_other);
        cancelView = findViewById(R.id.cancel);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);

        // Header errors, such as missing app info or a failed image load call, are logged and menu
        // building still runs; appInfo stays null if getMiniAppInfo throws.
        try {
            appInfo = dianaView.getMiniAppInfo();
            nameView.setText(appInfo.getName());
            IDianaImageLoaderService service =
                (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
            if (service != null) {
                service.loadImage(iconView, dianaView.getMiniAppInfo().getImage(), R.drawable.diana_default_app);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
        buildMenu();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(MenuItemAdapter.MenuItemInfo item) {
        dismiss();
        // 点击菜单上报
        if (item == null) {
            return;
        }
        String type = "";
        String name = "";
        // The icon resource is the action key: an entry with an unmatched icon runs nothing and is
        // reported with empty type and name.
        int iconRes = item.iconRes;
        if (iconRes == R.drawable.diana_setting) {
            openSettings();
            type = "settings";
            name = "Settings";
        } else if (iconRes == R.drawable.diana_refresh) {
            reload();
            type = "reload";
            name = "Reload";
        } else if (iconRes == R.drawable.diana_share) {
            share();
            type = "share";
            name = "Share";
        } else if (iconRes == R.drawable.diana_shutcut) {
            openShortcut();
            type = "shortcut";
            name = "Shortcut";
        } else if (iconRes == R.drawable.diana_game_full) {
            switchScreenMode(true);
            type = "hy-fullscreen";
            name = "HY-Fullscreen";
        } else if (iconRes == R.drawable.diana_game_half) {
            switchScreenMode(false);
            type = "hy-halfscreen";
            name = "HY-Halfscreen";
        } else if (iconRes == R.drawable.diana_game_service) {
            openHelpDesk();
            type = "hy-help";
            name = "HY-Help";
        } else if (iconRes == R.drawable.diana_game_center) {
            openGameCenter();
            type = "hy-gamecenter";
            name = "HY-Gamecenter";
        }
        // The runtime for the report is looked up by app id, so this step needs appInfo.
        if (appInfo != null) {
            MiniReportCore.getInstance().reportClick(MiniAppProcess.getInstance().getRuntime(appInfo.getAppId()),
                    type, name, "", "");
        }
    }

    public final void openGameCenter() {
        try {
            // Reads the game center url from the config menu; a missing config is logged and
            // nothing opens.
            openUrl(dianaView.getAppConfig().navigationMenu.gameCenter);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public final void openHelpDesk() {
        try {
            openUrl(dianaView.getAppConfig().navigationMenu.helpDesk);

        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * Sends HY_FULL_SCREEN or HY_HALF_SCREEN to the main process with the uuid tag as text, or an
     * empty string when the tag is unset; without app info nothing is sent.
     */
    public final void switchScreenMode(boolean isFull) {
        if (appInfo == null) {
            return;
        }
        Object uuid = dianaView.getTag(R.id.diana_specified_uuid);
        MiniAppProcess.getInstance().sendToMain(uuid != null ? uuid.toString() : "",
                isFull ? "HY_FULL_SCREEN" : "HY_HALF_SCREEN", "", appInfo.getAppId());
    }

    // 刷新
    public final void reload() {
        // Without a listener neither the local reload nor the message to the main process happens;
        // a failure sending the message is ignored after onReload has already run.
        if (actionListener != null) {
            actionListener.onReload();
            try {
                Object uuid = dianaView.getTag(R.id.diana_specified_uuid);
                MiniAppProcess.getInstance().sendToMain(uuid != null ? uuid.toString() : "",
                        "Reload", "", appInfo.getAppId());
            } catch (Exception ignored) {
            }

        }
    }

    // 设置页
    public final void openSettings() {
        try {
            // Adds a SetFragment tagged set_ui into the current page's container through its child
            // fragment manager; any failure, such as no current page, is logged.
            PageContainer ownerFragment = this.dianaView.getPageMgr().getCurrentPage();
            FragmentManagerWrapper.addFragmentNowWithTag(ownerFragment.getChildFragmentManager(), ownerFragment.getContainerId(),
                new SetFragment(), true, "set_ui");
        } catch (Exception e) {
            MiniLog.e(e);
        }

    }

    // 小程序分享
    public final void share() {
        if (appInfo != null) {
            // Title, image and description start from the app info; the config's share options
            // then set url and replace title or desc when they are non-empty. If reading the
            // config fails, the request goes out without a url.
            Bundle config = new Bundle();
            config.putString("title", appInfo.getName());
            config.putString("img", appInfo.getImage());
            config.putString("desc", appInfo.getDetail());
            try {
                ShareOptions shareOptions = dianaView.getAppConfig().shareOptions;
                config.putString("url", shareOptions.url);
                if (!TextUtils.isEmpty(shareOptions.title)) {
                    config.putString("title", shareOptions.title);
                }
                if (!TextUtils.isEmpty(shareOptions.desc)) {
                    config.putString("desc", shareOptions.desc);
                }
            } catch (Exception ignored) {
            }
            try {
                // Marks the request as coming from the menu before the bundle is turned into JSON
                // and passed to the app service.
                config.putString("__invokeFrom_", "menu");
                dianaView.getAppService().invoke("showShareMenu",
                    DianaJsonUtils.bundleToJson(config).toString(), "-100");
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }

    // 创建快捷方式
    public final void openShortcut() {
        if (appInfo != null) {
            IDianaImageLoaderService imageLoadService =
                (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
            final IDianaShortCut shortCut =
                (IDianaShortCut) DianaOpenServiceRegistry.getService(AbstractShortcutImpl.class);
            // Both an image loader and a shortcut service are needed; if either is missing nothing
            // happens.
            if (imageLoadService != null && shortCut != null) {
                try {
                    // The icon is loaded through iconView and the bitmap handed to the callback
                    // becomes the shortcut icon; on failure no shortcut is created.
                    imageLoadService.loadImage(iconView, appInfo.getImage(),
                        new IDianaImageLoaderService.ImageLoaderCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                IDianaShortCut.ShortcutInfo info = new IDianaShortCut.ShortcutInfo();
                                info.appId = appInfo.getAppId();
                                info.name = appInfo.getName();
                                info.appType = appInfo.appType + "";
                                info.icon = bitmap;
                                info.kind = appInfo.kind;
                                // Entry path and the shortcut-from tag, empty when unset, are read
                                // when the image arrives rather than when the menu opened.
                                info.path = dianaView.getAppConfig().getEntryUrl();
                                Object from = dianaView.getTag(R.id.diana_shortcut_from);
                                info.from = from != null ? from.toString() : "";
                                shortCut.sendToDesktop(MiniMenuDialog.this.getContext(), info);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        }
    }

    /**
     * First row order is settings, then share and add-to-desktop when the config menu enables
     * them, then refresh last; a config error drops only the optional entries.
     */
    public final void buildMenu() {
        menuItems.add(new MenuItemAdapter.MenuItemInfo("设置", R.drawable.diana_setting));

        NavigationMenu navigationMenu = null;
        try {
            navigationMenu = dianaView.getAppConfig().navigationMenu;
            if (navigationMenu != null) {
                if (navigationMenu.shareButton) {
                    menuItems.add(new MenuItemAdapter.MenuItemInfo("分享", R.drawable.diana_share));
                }
                if (navigationMenu.shortcutButton) {
                    menuItems.add(new MenuItemAdapter.MenuItemInfo("添加到桌面", R.drawable.diana_shutcut));
                }
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
        menuItems.add(new MenuItemAdapter.MenuItemInfo("刷新", R.drawable.diana_refresh));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        MenuItemAdapter adapter = new MenuItemAdapter(menuItems);
        recyclerView.setAdapter(adapter);
        // Assigned after setAdapter, which works because the adapter reads the listener only at
        // tap time.
        adapter.itemClickListener = this;

        String roomStatus = "halfScreen";
        // The second row exists only for kind 2; for other kinds recyclerViewOther gets no
        // adapter.
        if (appInfo != null && appInfo.kind == 2) {
            try {
                // Example: a tag of
                // {"type":"HY_ROOM_ENTER","data":"{\"roomStatus\":\"fullScreen\"}"} sets
                // isHalfScreenRoom and roomStatus fullScreen; another type or a parse error keeps
                // halfScreen and leaves the flag false.
                Object specifiedData = dianaView.getTag(R.id.diana_specified_data);
                if (specifiedData != null) {
                    JSONObject jsonObject = new JSONObject(specifiedData.toString());
                    String type = jsonObject.optString("type");
                    if ("HY_ROOM_ENTER".equals(type)) {
                        jsonObject = new JSONObject(jsonObject.optString("data"));
                        isHalfScreenRoom = true;
                        roomStatus = jsonObject.optString("roomStatus", "halfScreen");
                    }
                }
            } catch (Exception e) {
            }
            // Offers the opposite of the current mode: a video-status tag wins over roomStatus, so
            // {"isFullscreen":true} yields a half-screen entry.
            if (isHalfScreenRoom && navigationMenu != null && navigationMenu.halfScreenSwitch) {//半屏支持全屏切换
                try {
                    Object gameVideoStatus = dianaView.getTag(R.id.diana_game_video_status);
                    if (gameVideoStatus != null) {
                        JSONObject result = new JSONObject(gameVideoStatus.toString());
                        if (!result.optBoolean("isFullscreen", false)) {//当前非全屏，提供全屏
                            otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("全屏", R.drawable.diana_game_full));
                        } else {//当前全屏，提供半屏
                            otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("半屏", R.drawable.diana_game_half));
                        }
                        // Clearing the tag makes the status count once; the next menu falls back
                        // to roomStatus unless the tag is set again.
                        dianaView.setTag(R.id.diana_game_video_status, null);
                    } else {
                        if ("halfScreen".equals(roomStatus)) {//房间号半屏模式，当前为半屏
                            otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("全屏", R.drawable.diana_game_full));
                        } else {
                            otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("半屏", R.drawable.diana_game_half));
                        }
                    }
                } catch (Exception e) {
                }
            }
            try {
                // Help desk and game center entries appear only when their urls are non-empty, and
                // their taps open those same urls.
                NavigationMenu navigationBarSettings = dianaView.getAppConfig().navigationMenu;
                if (!TextUtils.isEmpty(navigationBarSettings.helpDesk)) {
                    otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("客服", R.drawable.diana_game_service));
                }
                if (!TextUtils.isEmpty(navigationBarSettings.gameCenter)) {
                    otherMenuItems.add(new MenuItemAdapter.MenuItemInfo("游戏中心", R.drawable.diana_game_center));
                }
            } catch (Exception ignored) {
            }

            recyclerViewOther.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            MenuItemAdapter adapterOther = new MenuItemAdapter(otherMenuItems);
            recyclerViewOther.setAdapter(adapterOther);
            adapterOther.itemClickListener = this;
        }
    }


    public interface OnActionListener {
        void onReload();
    }


    /**
     * Empty urls and a missing view are ignored; otherwise the url is handed to the main process
     * through the proxy activity.
     */
    public final void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle(2);
            bundle.putString("url", url);
            if (dianaView != null) {
                try {
                    DianaProxyActivity.dianaToMainProcess(dianaView.getContext(), DianaProxyActivity.DIANA_TO_MAIN_REQ_CODE_ROUTER, bundle);
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        }
    }

    /**
     * Must be set before a refresh tap, since reload does nothing without a listener.
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
