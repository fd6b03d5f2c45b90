/*
 * Builds a mini-app bottom tab row once, at construction, from AppConfig. It inflates a container,
 * applies the configured background colour, and adds one MiniAppTabItem per configured tab with
 * equal layout weight. Taps pass through CustomClickHandler: every tap reports onTabReclicked (the
 * switch to the tab) and the second tap of a double tap also reports onTabSelected (the double-tap
 * event), each with the tab's index and page path and each only while isEnabled holds. Tapping does not change
 * which tab is highlighted; the host calls switchTab with a page path to mark the matching item.
 * Dot badges are addressed by index into tabItems, which is filled in the same order as the
 * container's children.
 */
package com.cyvenor.diana.sdk.ui.nativewidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.config.TabBarConfig;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.FastClickChecker;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.groot.arch.CustomClickHandler;
import com.cyvenor.groot.arch.CustomClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序底部tab容器
 */
public class MiniAppTabBar extends LinearLayout {
    /**
     * Kept in the same order as the container's children, so an index means the same tab in both.
     */
    private List<MiniAppTabItem> tabItems = new ArrayList<>();
    private LinearLayout mTabItemContainer;
    private MiniAppTabBar.OnSwitchTabListener mListener;
    /**
     * Mirrors setEnabled so that click handlers can check it, because enabling or disabling a
     * ViewGroup does not pass down to its child items.
     */
    private boolean isEnabled = true;

    public interface OnSwitchTabListener {
        /**
         * 切换tab后的回调
         *
         * @param index    选中位置
         * @param pagePath 选中页面路径
         */
        void onTabSelected(int index, String pagePath);

        /**
         * 点击的是同一个tab
         */
        void onTabReclicked(int index, String pagePath);

    }

    public MiniAppTabBar(Context context, AppConfig appConfig) {
        super(context);
        init(appConfig);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init(AppConfig appConfig) {
        try {
            inflate(getContext(), R.layout.diana_view_tab_bar, this);
            mTabItemContainer = findViewById(R.id.ll_tab_bar_container);

            AppConfig config = appConfig;
            List<TabBarConfig.TabItemConfig> items = config.getTabItems();
            // With no configured tabs, init returns before the background is set, leaving an empty
            // bar.
            if(items==null||items.isEmpty()){
                return;
            }
            setBackgroundColor(ColorUtil.parseColor(config.getTabBarBackgroundColor()));
            // A single params object is shared by every item; weight 1 splits the container's
            // spare space evenly between tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            for (int i = 0; i < items.size(); i++) {
                TabBarConfig.TabItemConfig tabItemConfig = items.get(i);
                MiniAppTabItem tabItem = new MiniAppTabItem(getContext(), appConfig);
                tabItem.setInfo(tabItemConfig);
                tabItems.add(tabItem);
                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The index is captured per iteration, so each tab reports its own position. For
                // example, the third tab always reports 2.
                final int tabIndex = i;
                tabItem.setOnClickListener(new CustomClickHandler(new CustomClickListener() {
                    @Override
                    public void onSingleClick(@NonNull View view) {
                        if (isEnabled) {
                            MiniAppTabItem tabItem = (MiniAppTabItem) view;
                            String pagePath = tabItem.getPagePath();
                            if (MiniAppTabBar.this.mListener != null) {
                                MiniAppTabBar.this.mListener.onTabSelected(tabIndex, pagePath);
                            }

                        }
                    }

                    @Override
                    public void onDoubleClick(@NonNull View view) {
                        if (isEnabled) {
                            MiniAppTabItem tabItem = (MiniAppTabItem) view;
                            String pagePath = tabItem.getPagePath();
                            // A double tap within 400 ms of an earlier accepted tap on the same
                            // view, as judged by FastClickChecker, is dropped instead of reported.
                            boolean isFastClick = FastClickChecker.isFastClick(view, 400L);
                            if (!isFastClick && MiniAppTabBar.this.mListener != null) {
                                MiniAppTabBar.this.mListener.onTabReclicked(tabIndex, pagePath);
                            }

                        }
                    }
                }) {
                });

                mTabItemContainer.addView(tabItem, lp);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public void removeItemItemDot(int index) {
        // Indices at or past the number of tabs are ignored.
        if (tabItems == null || tabItems.size() <= index) {
            return;
        }
        MiniAppTabItem tabItem = this.tabItems.get(index);
        tabItem.removeDot();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The flag is kept alongside the view's own enabled state, because the click handlers read
        // the flag.
        this.isEnabled = enabled;
    }

    public void setOnSwitchTabListener(MiniAppTabBar.OnSwitchTabListener listener) {
        mListener = listener;
    }

    public void setTabItemDot(int index, String dotNum) {
        // Indices at or past the number of tabs are ignored; dotNum is passed straight to the
        // item.
        if (tabItems == null || tabItems.size() <= index) {
            return;
        }
        MiniAppTabItem tabItem = this.tabItems.get(index);
        tabItem.setDot(dotNum);
    }

    /**
     * Every item is set either selected or unselected, so at most one path-matching group stays
     * highlighted. If no item matches, all are cleared. Because TextUtils.equals treats two nulls
     * as equal, a null path selects items whose path is null.
     */
    public void switchTab(String pagePath) {
        int childCount = mTabItemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MiniAppTabItem tabItem = (MiniAppTabItem) mTabItemContainer.getChildAt(i);
            String itemPagePath = tabItem.getPagePath();
            if (TextUtils.equals(pagePath, itemPagePath)) {
                tabItem.setSelected(true);
            } else {
                tabItem.setSelected(false);
            }
        }
    }
}
