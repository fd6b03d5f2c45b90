/*
 * Applies a JSON style object to a native container view. It sets colours and border sizes when
 * the view implements Container, then opacity and padding, and redraws if colour or alpha changed.
 * The JS api classes call it on insert and on every update.
 */
package com.cyvenor.diana.sdk.api.cv;

import android.view.View;

import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoverView 样式工具类
 */
final class ContainerUtil {
    public ContainerUtil() {
    }

    /**
     * 设置容器的样式
     *
     * @param view  容器视图
     * @param style 样式
     */
    public static void applyStyle(View view, JSONObject style) {
        if (view == null || style == null) {
            return;
        }

        // Set only by the Container and opacity branches, so padding alone does not trigger the
        // invalidate below.
        boolean refresh = false;
        int bgColor = ColorUtil.parseColor(style.optString("bgColor"));
        int borderColor = ColorUtil.parseColor(style.optString("borderColor"));
        float borderRadius = DensityUtils.optDpFromJson(style, "borderRadius", 0);
        float borderWidth = DensityUtils.optDpFromJson(style, "borderWidth", 0);

        // All four setters run even when a key is absent, so an update that omits, say,
        // borderWidth overwrites the earlier width with whatever optDpFromJson yields for a
        // missing key.
        if (view instanceof Container) {
            refresh = true;
            Container containerView = (Container) view;
            containerView.setBackGroundColor(bgColor);
            containerView.setBorderColor(borderColor);
            containerView.setBorderRadius(borderRadius);
            containerView.setBorderWidth(borderWidth);
        }

        try {
            // getDouble throws when opacity is missing or not numeric, which leaves alpha as it
            // was; values outside 0..1, such as 1.5, are also ignored.
            float opacity = (float) style.getDouble("opacity");
            if (opacity >= 0 && opacity <= 1) {
                view.setAlpha(opacity);
                refresh = true;
            }
        } catch (JSONException ignored) {
        }

        // padding 顺序为 上、右、下、左
        JSONArray padding = style.optJSONArray("padding");
        if (padding != null && padding.length() == 4) {
            // View.setPadding takes left, top, right, bottom, so indexes 3, 0, 1, 2 remap the
            // array: [4, 8, 12, 16] gives left 16, top 4, right 8, bottom 12. Arrays of any other
            // length are skipped.
            view.setPadding(
                    DensityUtils.getDpFromArray(padding, 3),
                    DensityUtils.getDpFromArray(padding, 0),
                    DensityUtils.getDpFromArray(padding, 1),
                    DensityUtils.getDpFromArray(padding, 2)
            );
        }

        if (refresh) {
            view.invalidate();
        }
    }
}
