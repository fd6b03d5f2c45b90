/*
 * Implements the "showShareMenu" and "shareTo" APIs for a mini app. The JS payload is parsed on
 * the calling thread. An IO-thread task then turns the image, title, description and link into a
 * Bundle, converting base64 images to a local file and building a link when none is given. A
 * main-thread task sends that Bundle as a "_shareInMain" event to the main process with the
 * original callback. "__shareType__" records which API was called (0 for the menu, 1 for direct
 * sharing), and empty fields fall back to the mini app's own info.
 */
package com.cyvenor.diana.sdk.api;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.share.IDianaShareService;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaAppStartupParam;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.media.ImageUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享能力
 * showShareMenu
 * shareTo
 */
public class ShareLocalModule extends LocalApi {

    public final String moduleName = "localShare";

    /**
     * Both prefixes are lowercase because they are compared with the lowercased start of img; the
     * second form matches the same prefix with the colon URL-encoded.
     */
    public String dataImagePrefix = "data:image";

    public String encodedDataImagePrefix = "data%3aimage";

    @Override
    public String[] apis() {
        return new String[]{"showShareMenu", "shareTo"};
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String data, String callBack) {
        // The synchronous path returns null for every request.
        return null;
    }

    @Override
    public void invoke(final IBridge bridge, final String apiName, final String data, @NonNull final ICallback callback) {
        // The same Bundle is filled here, then on the IO thread, then read on the main thread; the
        // steps run one after another, never at once.
        final Bundle resultData = new Bundle();
        if ("showShareMenu".equals(apiName)) {
            resultData.putInt("__shareType__", 0);
        } else if ("shareTo".equals(apiName)) {
            resultData.putInt("__shareType__", 1);
        } else {
            // Unknown API names fail before the payload is parsed.
            callback.onApiError(new CommonApiError(-1, "not support api: " + apiName));
            return;
        }
        try {
            final JSONObject jsData = new JSONObject(data);
            JSONArray typeJsArray = jsData.optJSONArray("typeList");
            final int[] typeArray;
            // An absent or empty typeList falls back to IDianaShareService.DEFAULT; for example
            // [1,3] becomes int[]{1,3}, and non-numeric entries become 0 through optInt.
            if (typeJsArray != null && typeJsArray.length() > 0) {
                typeArray = new int[typeJsArray.length()];
                for (int i = 0; i < typeJsArray.length(); i++) {
                    typeArray[i] = typeJsArray.optInt(i);
                }
            } else {
                typeArray = IDianaShareService.DEFAULT;
            }
            // The "link" default matters later, because a link share with no url is refused unless
            // it came from the menu.
            final String type = jsData.optString("type", "link");
            final String img = jsData.optString("img");
            if ("shareTo".equals(apiName)) {
                // 直接分享需要指定 shareType
                if (!jsData.has("shareType")) {
                    callback.onApiError(new CommonApiError(-1, "api: " + "shareTo must specify shareType."));
                    return;
                }
                // Presence is checked with has(), so a shareType that is not a number still passes
                // and is stored as 0.
                resultData.putInt("shareType", jsData.optInt("shareType"));
            }

            // Decoding and writing the image run off the calling thread; errors from this task go
            // to callback.onApiError from the IO thread.
            MiniAppProcess.getInstance().getExecutors().runOnIoThread(new Runnable() {
                @Override
                public void run() {
                    String miniAppApiShareIcon = "";
                    try {
                        String newImgUrl;
                        // base64 to local file
                        if ("image".equalsIgnoreCase(type) && img.length() > 20) {
                            // Only image shares longer than 20 characters are examined, and their
                            // first 18 characters are enough to hold the prefix and the MIME type;
                            // "data:image/png;base64,…" gives "data:image/png;bas", so the format
                            // becomes png.
                            String temp = img.substring(0, 18).toLowerCase(Locale.ROOT);
                            if (temp.startsWith(dataImagePrefix) || temp.startsWith(encodedDataImagePrefix)) {
                                // Every image type other than png, such as jpeg or gif, is saved
                                // as jpg.
                                String format = "jpg";
                                if (temp.toLowerCase(Locale.ROOT).contains("image/png")) {
                                    format = "png";
                                }
                                // The file name is fixed for each format, so every share
                                // overwrites the previous temporary image.
                                miniAppApiShareIcon = StorageUtil.cacheRoot + "/photo/diana.tmp_" + "tmp_share_img." + format;
                                ImageUtil.saveBase64Image(img, miniAppApiShareIcon, format);
                                newImgUrl = "file://" + miniAppApiShareIcon;
                            } else {
                                // Ordinary image URLs are passed through unchanged.
                                newImgUrl = img;
                            }
                        } else {
                            newImgUrl = img;
                        }

                        String title = jsData.optString("title", "");
                        String desc  = jsData.optString("desc", "");
                        MiniAppInfo miniAppInfo = bridge.getDianaFacade().miniAppInfo;
                        // invokeFrom 标识触发来源，menu 表示来自菜单
                        String mInvokeFrom = jsData.optString("__invokeFrom_", "");
                        resultData.putString("type", type);
                        // Empty title, description or image fall back to the mini app's name,
                        // detail and image.
                        resultData.putString("title", TextUtils.isEmpty(title) ? miniAppInfo.getName() : title);
                        resultData.putString("desc", TextUtils.isEmpty(desc) ? miniAppInfo.getDetail() : desc);
                        resultData.putString("img", TextUtils.isEmpty(newImgUrl) ? miniAppInfo.getImage() : newImgUrl);
                        if (TextUtils.isEmpty(jsData.optString("url"))) {
                            // A link share without a url that did not come from the menu is
                            // refused; other types, or any menu call, get a url built below.
                            if ((TextUtils.isEmpty(mInvokeFrom) || !"menu".equals(mInvokeFrom))
                                    && type.equals("link")) {
                                callback.onApiError(new CommonApiError(-1, "url is empty"));
                                return;
                            } else {
                                try {
                                    String shareUrl;
                                    String path = "";
                                    String target = "";
                                    String vid = "";
                                    String mHostName = "";
                                    // Without startup parameters, path, target, vid and host all
                                    // stay empty in the built link.
                                    DianaAppStartupParam dianaAppStartupParam = (DianaAppStartupParam) bridge.getDianaFacade().getDianaView().getTag(R.id.diana_start_param);
                                    if (dianaAppStartupParam != null) {
                                        if (!TextUtils.isEmpty(dianaAppStartupParam.getPath())) {
                                            path = dianaAppStartupParam.getPath();
                                        }
                                        mHostName = MiniAppProcess.getInstance().config.getHostName();
                                        String scheme = dianaAppStartupParam.getScheme();
                                        if (!TextUtils.isEmpty(scheme)) {
                                            Uri uri = Uri.parse(scheme);
                                            target = uri.getQueryParameter("target");
                                            // The video id tagged on the view takes priority over
                                            // the scheme's "vid" query value.
                                            vid = getVideoIdFromView(bridge.getDianaFacade().getDianaView(), uri.getQueryParameter("vid"));
                                        }
                                    }
                                    String appId = bridge.getDianaFacade().appId;
                                    // Without an appId no "url" key is added, and the share still
                                    // goes ahead; an exception while building the link has the
                                    // same result.
                                    if (!TextUtils.isEmpty(appId)) {
                                        String appLinkFormat =
                                                "https://link.example/u-AB/"
                                                        + "?appid=%s&path=%s&target=%s&vid=%s&host=%s";
                                        String appLinkNoTrack =
                                                "https://link.example/u-AB/"
                                                        + "?appid=%s&path=%s&host=%s";
                                        // A view that is not half-height gets the short link with
                                        // appid, path and host only; a half view also carries
                                        // target and vid.
                                        if (!bridge.getDianaFacade().getDianaView().isHalf()) {
                                            shareUrl = String.format(appLinkNoTrack, Uri.encode(appId), Uri.encode(path), Uri.encode(mHostName));
                                        } else {
                                            shareUrl = String.format(appLinkFormat, Uri.encode(appId), Uri.encode(path), Uri.encode(target), Uri.encode(vid), Uri.encode(mHostName));
                                        }
                                        resultData.putString("url", shareUrl);
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        } else {
                            String urlTmp = jsData.optString("url");
                            // A url passed in from the menu gets the host appended, so "a?x=1"
                            // becomes "a?x=1&host=h" and "a" becomes "a?host=h".
                            if (!TextUtils.isEmpty(mInvokeFrom) && "menu".equals(mInvokeFrom)) {
                                String mHostName = MiniAppProcess.getInstance().config.getHostName();
                                if (urlTmp.contains("?")) {
                                    urlTmp += "&host=" + mHostName;
                                } else {
                                    urlTmp += "?host=" + mHostName;
                                }
                            }
                            resultData.putString("url", urlTmp);
                        }
                        // typeList is added last, so the Bundle is complete before it is turned
                        // into JSON.
                        resultData.putIntArray("typeList", typeArray);
                        MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The Bundle is turned into the event's JSON data, and the
                                // callback goes with the event so the main process's answer
                                // reaches the mini app.
                                Event event = new Event("_shareInMain", DianaJsonUtils.bundleToJson(resultData).toString(), "-1");
                                MiniAppProcess.getInstance().sendToMainAsync(bridge.getDianaFacade(), event, callback);
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in the IO task, including a missing facade or mini app info,
                        // is reported as "share failed."
                        callback.onApiError(new CommonApiError(-1, "share failed."));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onApiError(new CommonApiError(-1, "share failed."));
        }
    }

    /**
     * Reads a JSON string from the view's video-id tag and returns its non-empty "videoId".
     * Otherwise, including on a cast or parse error, it returns defaultVid. A tag of
     * {"videoId":"123"} gives "123"; with no tag the scheme's vid is returned, which may be null.
     */
    public final String getVideoIdFromView(DianaView dianaView, String defaultVid) {
        try {
            String videoInfoStr = (String) dianaView.getTag(R.id.diana_video_id);
            if (!TextUtils.isEmpty(videoInfoStr)) {
                JSONObject jsonObject = new JSONObject(videoInfoStr);
                String videoId = jsonObject.optString("videoId", "");
                if (!TextUtils.isEmpty(videoId)) {
                    return videoId;
                }
            }
        } catch (Exception ignore) {
        }
        return defaultVid;
    }
}
