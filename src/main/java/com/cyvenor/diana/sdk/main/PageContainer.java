package com.cyvenor.diana.sdk.main;

import androidx.fragment.app.Fragment;

/**
 * 可在其布局中承载子 Fragment (设置页、授权页等) 的页面.
 */
public abstract class PageContainer extends Fragment {

    /**
     * 子 Fragment 放入的容器 view id.
     */
    public abstract int getContainerId();
}
