/*
 * Service interface through which an implementation supplies device identifiers, native pages as
 * Fragments, process checks and report values. TYPE_TONGBAO and TYPE_7NIU are implicitly constant
 * interface fields with the distinct bit values 1 and 2.
 */
package com.cyvenor.diana.remote.open;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyvenor.diana.sdk.page.Page;

public interface IDianaCommonParamService extends IDianaOpenService {
    public static int TYPE_TONGBAO = 0X00001;
    public static int TYPE_7NIU = 0X00002;

    boolean tabTabClick(int count, String name);

    boolean isThirdLibPrepared(Bundle params);

    String getDeviceId(Context context);

    String getAndroidId(Context context);

    String getOaId();

    void onNativePageShow(Page page, String pageName, Bundle bundle);

    Fragment getNativePage(Page page, String pageName, Bundle bundle);

    boolean isMainProcess(String tag);

    void goAndCheckAppUpdate();

    String getRCH();

    String getReportSrc();
}
