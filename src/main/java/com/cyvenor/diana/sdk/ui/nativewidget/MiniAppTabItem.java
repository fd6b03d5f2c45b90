/*
 * A tab-bar cell that inflates an icon, a label and a badge into itself and restyles them from a
 * TabBarConfig.TabItemConfig whenever its selection changes. The constructor inflates the layout
 * first and then keeps the storage path from AppConfig, which setSelected later prefixes to each
 * icon path. Until setInfo is called, getPagePath returns an empty string and setSelected only
 * updates the base view state. The badge is driven separately through setDot and removeDot.
 */
package com.cyvenor.diana.sdk.ui.nativewidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.config.TabBarConfig;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.MiniAppDirExtend;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.groot.arch.base.UnitsKtxKt;

public class MiniAppTabItem extends FrameLayout {

    private static final String TAG = "MiniAppTabItem";

    private ImageView mTabIconIv;
    private TextView mTabNameTv;
    private TabBarConfig.TabItemConfig mTabItemInfo;
    private String mSourcePath;
    private TextView tv_dot;

    public MiniAppTabItem(Context context, AppConfig appConfig) {
        super(context);

        init();

        mSourcePath = appConfig.getStoragePath(context);
    }

    private void init() {
        inflate(getContext(), R.layout.diana_item_tab, this);
        mTabIconIv = findViewById(R.id.iv_tab_item_icon);
        mTabNameTv = findViewById(R.id.iv_tab_item_name);
        tv_dot = findViewById(R.id.tv_dot);
        // The badge starts hidden; only setDot makes it visible.
        tv_dot.setVisibility(View.INVISIBLE);
    }

    public String getPagePath() {
        return mTabItemInfo != null ? mTabItemInfo.getPagePath() : "";
    }

    public void removeDot() {
        tv_dot.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty or null text gives a fixed 10dp square badge, while any text gives a 14dp tall badge
     * whose width wraps the text. The layout params are changed in place, and in the text case a
     * layout pass is requested 200 ms later.
     */
    public void setDot(String dot) {
        tv_dot.setVisibility(View.VISIBLE);
        tv_dot.setText(dot);
        if (TextUtils.isEmpty(dot)) {
            tv_dot.getLayoutParams().height = UnitsKtxKt.dpToPx2(10);
            tv_dot.getLayoutParams().width = UnitsKtxKt.dpToPx2(10);
        } else {
            tv_dot.getLayoutParams().height = UnitsKtxKt.dpToPx2(14);
            tv_dot.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_dot.postDelayed(() -> {
                tv_dot.requestLayout();
            }, 200);
        }
    }

    public void setInfo(TabBarConfig.TabItemConfig tabItemConfig) {
        mTabItemInfo = tabItemConfig;
    }

    @Override
    public void setSelected(boolean selected) {
        // The base state is updated first, so selector drawables react even when no tab config is
        // set and the rest is skipped.
        super.setSelected(selected);
        try {
            if (mTabItemInfo != null) {
                String iconPath;
                String textStr;
                if (selected) {
                    // Empty colors fall back to fixed defaults, one for each state. Any exception
                    // from color parsing or icon loading is caught and logged below.
                    textStr = TextUtils.isEmpty(mTabItemInfo.getSelectedColor())
                            ? "#FF5F00"
                            : mTabItemInfo.getSelectedColor();
                    iconPath = mTabItemInfo.getSelectedIconPath();
                } else {
                    textStr = TextUtils.isEmpty(mTabItemInfo.getColor())
                            ? "#111111"
                            : mTabItemInfo.getColor();
                    iconPath = mTabItemInfo.getIconPath();
                }
                mTabNameTv.setTextColor(ColorUtil.parseColor(textStr));
                mTabNameTv.setText(mTabItemInfo.getText());
                String iconUrl = mSourcePath + MiniAppDirExtend.buildViewPath(iconPath);
                MiniLog.debug(TAG, "icon url : " + iconUrl);
                // Icons load only while the icon view is visible and an image loader service is
                // registered; otherwise the previous image stays.
                if (mTabIconIv.getVisibility() == View.VISIBLE) {
                    IDianaImageLoaderService service = DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
                    if (service != null) {
                        service.loadImage(mTabIconIv, iconUrl);
                    }
                }
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }
}
