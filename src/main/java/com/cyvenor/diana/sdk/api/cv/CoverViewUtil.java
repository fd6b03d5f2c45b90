/*
 * Helpers the JS view apis use to turn JSON params into native content. One applies font size,
 * colour, alignment, weight, line breaking and text to a TextView. The other resolves an image src
 * and hands it to the registered image loader. Sources are picked by prefix: mgfile URIs map to
 * local files, http and https URLs pass through, and anything else is read from the mini app
 * package's view folder after a check that it stays inside it. Load results come back through
 * ImageDecorateCallback with the caller's data string and the id stored in the view's diana_viewId
 * tag.
 */
package com.cyvenor.diana.sdk.api.cv;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public final class CoverViewUtil {
    /**
     * 设置TextView的文本样式
     */
    public static void applyTextStyle(TextView textView, JSONObject text) {
        // A missing style object skips every style step, but the content is still set below.
        if (textView == null || text == null) {
            return;
        }
        JSONObject style = text.optJSONObject("style");
        if (style != null) {
            // 字号
            try {
                // getDouble throws if fontSize is absent or not a number, leaving the current
                // size. The dp value is converted here and passed as pixels so the platform does
                // not scale it a second time.
                float fontSize = (float) style.getDouble("fontSize");
                float fontSizePx = DensityUtils.dpToPxScaled(fontSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
            } catch (Exception ignored) {
            }

            // 字体色
            String fontColor = style.optString("color");
            // An empty or absent colour keeps the current colour, and a string that parseColor
            // rejects is dropped silently.
            if (!TextUtils.isEmpty(fontColor)) {
                try {
                    textView.setTextColor(ColorUtil.parseColor(fontColor));
                } catch (Exception ignored) {
                }
            }

            // 对齐方式
            String textAlign = style.optString("textAlign");
            try {
                // Only left, center and right are recognised; any other value keeps the current
                // gravity. CENTER also centres vertically, while LEFT and RIGHT carry no vertical
                // part.
                if ("left".equals(textAlign)) {
                    textView.setGravity(Gravity.LEFT);
                } else if ("center".equals(textAlign)) {
                    textView.setGravity(Gravity.CENTER);
                } else if ("right".equals(textAlign)) {
                    textView.setGravity(Gravity.RIGHT);
                }
            } catch (Exception ignored) {
            }

            // 粗体
            String fontWeight = style.optString("fontWeight");
            try {
                // Fake bold thickens the stroke of the current typeface rather than switching
                // typeface; values other than bold and normal change nothing.
                if ("bold".equals(fontWeight)) {
                    textView.getPaint().setFakeBoldText(true);
                } else if ("normal".equals(fontWeight)) {
                    textView.getPaint().setFakeBoldText(false);
                }
            } catch (Exception ignored) {
            }

            // 行高，结果未被使用
            int defLineHeight = Math.round(textView.getTextSize() * 1.2f);
            DensityUtils.optDpFromJson(style, "lineHeight", defLineHeight);

            // 截断处理
            try {
                // getString throws when lineBreak is absent, so the line mode stays as it was.
                // ellipsis and clip both force one line, and ellipsis also adds a trailing
                // ellipsis; break-word and break-all both only allow multiple lines.
                String lineBreak = style.getString("lineBreak");
                if ("ellipsis".equals(lineBreak)) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine(true);
                } else if ("clip".equals(lineBreak)) {
                    textView.setEllipsize(null);
                    textView.setSingleLine(true);
                } else if ("break-word".equals(lineBreak)) {
                    textView.setSingleLine(false);
                } else if ("break-all".equals(lineBreak)) {
                    textView.setSingleLine(false);
                }
            } catch (Exception ignored) {
            }
        }
        try {
            // Content is applied last and independently of style, so a missing content key keeps
            // the existing text.
            textView.setText(text.getString("content"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Img 设置图片
     */
    public static void decorateImage(MiniAppInfo miniAppInfo, ImageView img, JSONObject params, ImageDecorateCallback callback, String tempLocalPath4MgFile, String data) {
        // Returning here, or on an empty src below, fires no callback, so the page gets no load
        // event for that view.
        if (img == null || params == null) {
            return;
        }

        try {
            String src = params.optString("src");
            if (TextUtils.isEmpty(src)) {
                return;
            }
            if (src.startsWith("mgfile://")) {
                String imageFullPath;
                // mgfile URIs are resolved against tempLocalPath4MgFile; if no file or path comes
                // back, nothing is loaded and the callback never fires.
                MgStoreFileObj file = MgStoreFileManager.getLocalFile(tempLocalPath4MgFile, src);
                if (file != null && !TextUtils.isEmpty(file.fileFullPath)) {
                    imageFullPath = file.fileFullPath;
                    MiniLog.d("decorateImg", "mgfile, path:" + imageFullPath);
                    loadImage(img, imageFullPath, data, callback);
                }
            } else if (src.startsWith("https://") || src.startsWith("http://")) {
                MiniLog.d("decorateImg", "http file, path:" + src);
                loadImage(img, src, data, callback);
            } else { // pkg file
                MiniLog.d("decorateImg", "pkg file, path:" + src);
                // Any other src is taken as relative to the view folder of the mini app source
                // directory, so img/a.png becomes <source>/view/img/a.png.
                String filePath = StorageUtil.getSourcePath(miniAppInfo, ProcessUtils.getContext());
                // 拼接文件路径
                String imagePath = String.format("%s%s%s%s%s", filePath, File.separator, "view", File.separator, src);
                File viewDir = new File(String.format("%s%s%s", filePath, File.separator, "view"));
                // Compares canonical paths, so a src like ../x.png, or one that reaches outside
                // through a link, is logged and dropped.
                if (!isInsideDir(viewDir, new File(imagePath))) {
                    MiniLog.e("decorateImg", "pkg file outside view dir, path:" + src);
                    return;
                }
                loadImage(img, imagePath, data, callback);
            }
        } catch (Throwable t) {
            // Catches everything, including an IOException from canonicalising paths; no callback
            // is made.
            MiniLog.e(t);
        }
    }

    /**
     * Canonicalises both paths and appends a separator to the directory so that a sibling sharing
     * its prefix does not match: /s/view becomes /s/view/, which /s/viewer/a.png does not start
     * with. The directory itself also fails the test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return filePath.startsWith(dirPath);
    }

    /**
     * 加载图片
     */
    public static void loadImage(ImageView view, String url, final String data, final ImageDecorateCallback callback) {
        // Without a registered loader service nothing happens and neither callback runs.
        IDianaImageLoaderService imageLoaderService
                = DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
        if (imageLoaderService != null) {
            int viewId = 0;
            // A missing tag unboxes null and throws, and a non-Integer tag fails the cast; both
            // are caught and the id reported is 0.
            try {
                viewId = (Integer) view.getTag(R.id.diana_viewId);
            } catch (Exception ignored) {
            }
            final int finalViewId = viewId;
            imageLoaderService.loadImage(view, url, new IDianaImageLoaderService.ImageLoaderCallback() {
                @Override
                public void onSuccess(Bitmap resource) {
                    // A null bitmap produces neither onSuccess nor onFail. Width and height are
                    // the bitmap's pixel size.
                    if (callback != null && resource != null) {
                        callback.onSuccess(data, resource.getWidth(), resource.getHeight(), finalViewId);
                    }
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.onFail(data, finalViewId);
                    }
                }
            });
        }
    }
}
