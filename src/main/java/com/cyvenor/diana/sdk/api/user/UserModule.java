/*
 * Answers login and user-info queries from the bridge by reading stored user info through
 * UserInfoUtils with the process context. isLogin is served only synchronously, while getUserInfo
 * and getUserPhone are served asynchronously. In every case an empty stored value is treated as
 * not logged in.
 */
package com.cyvenor.diana.sdk.api.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.ApiNotFoundError;
import com.cyvenor.diana.sdk.api.error.user.UserApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.PreviewMode;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;

public class UserModule extends LocalApi
{

    @Override
    public String[] apis()
    {
        return new String[]{
                "isLogin",
                "getUserInfo",
                "getUserPhone"
        };
    }

    /**
     * 申请用户手机号
     */
    public final void requestUserPhone(final DianaFacade dianaFacade, final ICallback callback)
    {
        // Reads the type-6 record rather than the type-4 record that getUserInfo and isLogin use.
        String userInfo = UserInfoUtils.getUserInfoType6(ProcessUtils.getContext());
        if (TextUtils.isEmpty(userInfo))
        {
            callback.onApiError(UserApiError.NOT_LOGGED_IN);
        } else
        {
            callback.onSuccess(userInfo);
        }
    }

    @Override
    public void invoke(IBridge bridge, String method, String data, @NonNull ICallback callback)
    {
        // isLogin is not handled here and falls through to the ApiNotFoundError branch, because it
        // is served only by invokeSync.
        if ("getUserInfo".equals(method))
        {
            PreviewMode.isPreviewMode();
            String userInfo = UserInfoUtils.getUserInfoType4(ProcessUtils.getContext());
            if (TextUtils.isEmpty(userInfo))
            {
                callback.onApiError(UserApiError.NOT_LOGGED_IN);
            } else
            {
                // A missing miniAppInfo only logs a warning; the user info is still returned.
                if (bridge.getDianaFacade().miniAppInfo == null)
                {
                    MiniLog.w("UserModule", "getUserInfo 警告 未获取到小程序信息");
                }
                callback.onSuccess(userInfo);
            }
        } else if ("getUserPhone".equals(method))
        {
            requestUserPhone(bridge.getDianaFacade(), callback);
        } else
        {
            callback.onApiError(new ApiNotFoundError());
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String method, String data)
    {
        if (TextUtils.equals(method, "isLogin"))
        {
            PreviewMode.isPreviewMode();
            String userInfo = UserInfoUtils.getUserInfoType4(ProcessUtils.getContext());
            // Reports true when the type-4 record is non-empty, which is the same test getUserInfo
            // uses to decide NOT_LOGGED_IN.
            return JsBridgeInvokeResponse.success(!TextUtils.isEmpty(userInfo));
        }
        // Any other method name, including getUserInfo, fails on the synchronous path.
        return JsBridgeInvokeResponse.fail(new ApiNotFoundError());
    }
}
