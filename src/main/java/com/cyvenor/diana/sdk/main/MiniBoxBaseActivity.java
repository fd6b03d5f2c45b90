/*
 * Base container activity. After super.onCreate it passes the launch intent, when it is non-null,
 * to parseIntent, and setTranslucentStatusBar draws content beneath a transparent status bar.
 */
package com.cyvenor.diana.sdk.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.groot.arch.GrootBaseActivity;

/**
 * 小程序容器页面的基类: 创建时先解析启动 Intent, 并提供透明状态栏.
 */
public class MiniBoxBaseActivity extends GrootBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
    }

    /**
     * 子类读取自己的启动参数.
     */
    public void parseIntent(@NonNull Intent intent) {
    }

    /**
     * 内容延伸到状态栏下, 状态栏透明.
     */
    public void setTranslucentStatusBar() {
        Window window = getWindow();
        // The translucent flag is cleared and bar backgrounds are requested so that
        // setStatusBarColor takes effect. The layout flags extend content under the bar while
        // keeping insets stable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
