/*
 * Declares the share service contract: string keys for the share configuration Bundle, integer
 * codes for five share targets, and three entry points. share and shareTo report back through
 * IShareCallback, while shareMulti takes a JSONObject with an int flag and reports through an
 * ActivityResult consumer.
 */
package com.cyvenor.diana.remote.open.share;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Keep;
import androidx.core.util.Consumer;

import com.cyvenor.diana.remote.open.IDianaOpenService;

import org.json.JSONObject;

@Keep
public interface IDianaShareService extends IDianaOpenService {

    String SHARE_CONFIG_TITLE = "title";
    String SHARE_CONFIG_DESC = "desc";
    String SHARE_CONFIG_URL = "url";
    String SHARE_CONFIG_IMG = "img";
    String SHARE_CONFIG_TYPE = "typeList";


    int SHARE_TYPE_WECHAT_FRIENDS = 0;
    int SHARE_TYPE_WECHAT = 1;
    int SHARE_TYPE_WEIBO = 2;
    int SHARE_TYPE_QQ = 3;
    int SHARE_TYPE_QZONE = 4;

    /**
     * Holds all five target codes in ascending order, 0 through 4, for callers that want every
     * target offered.
     */
    int[] DEFAULT = {SHARE_TYPE_WECHAT_FRIENDS, SHARE_TYPE_WECHAT, SHARE_TYPE_WEIBO, SHARE_TYPE_QQ, SHARE_TYPE_QZONE};

    void share(Context context, Bundle bundle,IShareCallback callback);

    void shareTo(Context context, Bundle bundle,IShareCallback callback);

    void shareMulti(Context context,JSONObject jsonObject, int flag, Consumer<ActivityResult> callback);



    /**
     * Hooks for each stage of a share. Each receives a Bundle whose contents the implementation
     * decides.
     */
    @Keep
    interface IShareCallback {
        void onItemClick(Bundle bundle);

        void onCancel(Bundle bundle);

        void onSuccess(Bundle bundle);

        void onFail(Bundle bundle);

        void onHideShare(Bundle bundle);
    }
}
