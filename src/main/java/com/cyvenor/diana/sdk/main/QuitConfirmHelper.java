/*
 * Decides what happens when a user leaves a mini app view. Quit settings come from JSON strings
 * attached to the DianaView as tags. getQuitConfirmPrompt is the shared gate: both confirm methods
 * show a dialog only when it returns an enabled prompt. Games (kind 2) get GameQuitDialog, and
 * other apps get a MiniAppModal. A confirm either sends HY_QUIT with room data to the main process
 * or closes the view directly, and the game dialog also offers a desktop shortcut and reports its
 * display.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.remote.open.IDianaShortCut;
import com.cyvenor.diana.remote.open.shortcut.AbstractShortcutImpl;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.game.GameQuitDialog;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.report.MiniBaseReportParams;
import com.cyvenor.diana.sdk.report.MiniReportCore;
import com.cyvenor.diana.sdk.ui.dialog.modal.MiniAppModal;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出确认相关逻辑
 */
public final class QuitConfirmHelper {

    /**
     * HY_ROOM_ENTER / 强制退出：发送 HY_QUIT 消息
     */
    public static void handleQuitConfirm(DianaView dianaView, boolean forceQuit) {
        // The room data tag is JSON with a type and a data string.
        Object roomDataObj = dianaView.getTag(R.id.diana_specified_data);
        if (roomDataObj != null) {
            try {
                JSONObject obj = new JSONObject(roomDataObj.toString());
                String type = obj.optString("type");
                String data = obj.optString("data");
                // HY_ROOM_ENTER or a forced quit sends a fixed MINI_APP_EXIT payload,
                // HY_ROOM_QUITING forwards its own data, and any other type empties data, so
                // nothing is sent and the view stays open.
                if ("HY_ROOM_ENTER".equals(type) || forceQuit) {
                    data = "{\"backType\":\"MINI_APP_EXIT\"}";
                } else if ("HY_ROOM_QUITING".equals(type)) {
                    // data不变
                } else {
                    data = "";
                }
                if (!TextUtils.isEmpty(data)) {
                    Object uuidObj = dianaView.getTag(R.id.diana_specified_uuid);
                    String uuid = uuidObj != null ? uuidObj.toString() : "";
                    // The uuid tag becomes an empty string when absent.
                    MiniAppProcess.getInstance().sendToMain(uuid, "HY_QUIT", data, dianaView.getMiniAppInfo().getAppId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 无 roomData，直接关闭
            dianaView.dianaRuntime.reportParams.closeReason = 1;
            dianaView.closeSelf(false);
        }
    }

    /**
     * 面页级（diana_page_quit_confirm）或全局（diana_quit_confirm）退出确认配置
     */
    public static Pair<String, Boolean> getQuitConfirmPrompt(DianaView dianaView, boolean isPageLevel) {
        // Returns null for a missing view or context, a missing tag, a context that is not an
        // Activity or is finishing, malformed JSON, or enable false. A non-null result therefore
        // always carries true.
        if (null == dianaView || null == dianaView.getContext()) {
            return null;
        }
        Object confirmObj = isPageLevel
                ? dianaView.getTag(R.id.diana_page_quit_confirm)
                : dianaView.getTag(R.id.diana_quit_confirm);
        if (confirmObj == null) {
            return null;
        }
        Activity activity = dianaView.getContext() instanceof Activity
                ? (Activity) dianaView.getContext() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String json = confirmObj.toString();
        try {
            JSONObject confirmObject = new JSONObject(json);
            // The default prompt text is used when message is missing.
            String message = confirmObject.optString("message", "确定要退出吗？");
            boolean enable = confirmObject.optBoolean("enable", false);
            if (enable) {
                return new Pair<>(message, enable);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 如果全局退出确认已开启，则展示确认框。
     * @return true 表示已消费（显示了提示），false 表示未配置
     */
    public static boolean confirmQuitIfNeeded(DianaView dianaView, boolean isQuitProcess) {
        Pair<String, Boolean> prompt = getQuitConfirmPrompt(dianaView, false);
        if (prompt == null || !prompt.second) {
            return false;
        }
        // The cast holds because a non-null prompt implies the context is an Activity.
        Activity activity = (Activity) dianaView.getContext();
        // The game dialog does not use the configured message; isQuitProcess is forwarded as the
        // forceQuit flag.
        if (dianaView.getMiniAppInfo().kind == 2) {
            showGameQuitDialog(activity, dianaView, isQuitProcess);
        } else {
            showQuitModal(activity, dianaView, prompt.first, null);
        }
        return true;
    }

    /**
     * 页面栈级别退出确认。
     * @return true 表示已展示确认框，false 表示无需确认（未配置或已在栈底）
     * @param onConfirm 用户点击"确定"后执行，null 表示默认关闭小程序
     */
    public static boolean confirmPageQuit(DianaView dianaView, Runnable onConfirm) {
        Pair<String, Boolean> prompt = getQuitConfirmPrompt(dianaView, true);
        if (prompt == null || !prompt.second) {
            return false;
        }
        Activity activity = (Activity) dianaView.getContext();
        Pair<?, Integer> calc = dianaView.getPageMgr().getLaunchTabInfo();
        // A reported count of one or less means no confirmation; a null result from the page
        // manager still shows the modal.
        if (null != calc && calc.second <= 1) {
            return false;
        }
        showQuitModal(activity, dianaView, prompt.first, onConfirm);
        return true;
    }

    /**
     * Two listeners are wired to the dialog: the first runs handleQuitConfirm, and the second
     * creates a desktop shortcut from the app icon. A report request is queued after the dialog is
     * shown.
     */
    public static void showGameQuitDialog(final Activity activity, final DianaView dianaView, final boolean isQuitProcess) {
        final GameQuitDialog dialog = new GameQuitDialog(activity, dianaView);
        String appId = dianaView.getMiniAppInfo().getAppId();
        dialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitConfirmHelper.handleQuitConfirm(dianaView, isQuitProcess);
                dialog.dismiss();
                // report click event
                MiniReportCore.getInstance().reportClick(dianaView.dianaRuntime, "hypop_quit", "HYPop-Quit", "", "");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDianaImageLoaderService imageLoaderService = (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
                IDianaShortCut iDianaShortCut = (IDianaShortCut) DianaOpenServiceRegistry.getService(AbstractShortcutImpl.class);
                // Both services must be registered; otherwise the dialog just closes with no click
                // report.
                if (imageLoaderService == null || iDianaShortCut == null) {
                    dialog.dismiss();
                    return;
                }
                try {
                    final MiniAppInfo miniAppInfo = dianaView.getMiniAppInfo();
                    // The icon loads asynchronously and the shortcut is sent only in onSuccess,
                    // while the finally block reports and dismisses at once without waiting for
                    // the image.
                    imageLoaderService.loadImage(miniAppInfo.getImage(),
                            new IDianaImageLoaderService.ImageLoaderCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    IDianaShortCut.ShortcutInfo info = new IDianaShortCut.ShortcutInfo();
                                    info.appId = miniAppInfo.getAppId();
                                    info.name = miniAppInfo.getName();
                                    info.appType = miniAppInfo.appType + "";
                                    info.icon = bitmap;
                                    info.kind = miniAppInfo.kind;
                                    info.path = dianaView.getAppConfig().getEntryUrl();
                                    Object fromObj = dianaView.getTag(R.id.diana_shortcut_from);
                                    info.from = fromObj != null ? fromObj.toString() : "";
                                    iDianaShortCut.sendToDesktop(activity, info);
                                }

                                @Override
                                public void onFail() {
                                    // 静默处理失败
                                }
                            });
                } catch (Exception e) {
                    MiniLog.e(e);
                } finally {
                    MiniReportCore.getInstance().reportClick(dianaView.dianaRuntime, "hypop_shortcut", "HYPop-Shortcut", "", "");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // report show dialog event
        boolean containsKey = MiniBaseReportParams.commParams.containsKey("deviceId");
        // The device id comes from the shared report parameters, or is empty when absent.
        String deviceId = containsKey ? MiniBaseReportParams.commParams.get("deviceId") : "";
        DianaConfig config = null;
        try {
            // If the process config cannot be read, host fields fall back to DeviceUtils values or
            // an empty string.
            config = MiniAppProcess.getInstance().config;
        } catch (Exception e) {
        }
        FormBody formBody = new FormBody.Builder()
                .add("appId", appId)
                .add("did", deviceId)
                .add("data", "{'type':'hy_quit_dialog_show'}")
                .add("hostVersion", config != null ? config.getHostVersion() : DeviceUtils.getAppVersionName())
                .add("osVersion", DeviceUtils.getOsVersion())
                .add("sdkVersion", "android_v1.6.6.2-app")
                .add("sdkVer", "1.6.6.2-app")
                .add("host", config != null ? config.getHostName() : "")
                .add("hostVer", config != null ? config.getHostVersion() : DeviceUtils.getAppVersionName())
                .build();
        Request request = new Request.Builder()
                .url("https://mp.example/api/event/report")
                .post(formBody)
                .build();
        // The report is fire-and-forget; the response is closed only to release it.
        MiniAppNetworkManager.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Each ternary tests an empty literal, so the fixed labels and colours are always used.
     */
    public static void showQuitModal(final Activity activity, final DianaView dianaView, final String message, final Runnable onConfirm) {
        final String cancelText = TextUtils.isEmpty("") ? "取消" : "";
        final String confirmText = TextUtils.isEmpty("") ? "确定" : "";
        final String cancelColor = TextUtils.isEmpty("") ? "#7D7D7D" : "";
        final String confirmColor = TextUtils.isEmpty("") ? "#FD4702" : "";
        final MiniAppModal modal = new MiniAppModal(activity, dianaView);
        modal.setTitleText("");
        modal.setContentText(message);
        modal.setButtons(cancelText, cancelColor, new MiniAppModal.OnButtonClickListener() {
            @Override
            public void onClick() {
                // Cancel only dismisses the modal.
                modal.dismiss();
            }
        }, confirmText, confirmColor, new MiniAppModal.OnButtonClickListener() {
            @Override
            public void onClick() {
                // Confirm dismisses first, then runs onConfirm, or when none is given marks
                // closeReason 1 and closes the view.
                modal.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                } else {
                    dianaView.dianaRuntime.reportParams.closeReason = 1;
                    dianaView.closeSelf(false);
                }
            }
        });
        modal.show();
    }
}
