/*
 * Login and user data service. doLogin and userAndSysOperate answer through LoginCallback with a
 * result Bundle on both success and failure. The getUser methods return Bundles directly, and the
 * JSON-string getter is deprecated.
 */
package com.cyvenor.diana.remote.open;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

import org.json.JSONObject;

public interface IDianaLoginService extends IDianaOpenService {

    void doLogin(Activity mini, Bundle params, LoginCallback callback);

    void userAndSysOperate(String method, JSONObject inputParams, LoginCallback callback);

    Bundle getUserInfo();

    Bundle getUserProfile();

    Bundle getUserPhone();

    Bundle getUserTicketInfo();

    @Deprecated
    String getUserAllInfoWithJson();

    @Keep
    interface LoginCallback {
        void onLoginSuccess(Bundle result);

        void onLoginFailed(Bundle result);
    }

}
