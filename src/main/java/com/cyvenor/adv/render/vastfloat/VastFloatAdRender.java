/*
 * Places a floating VAST ad over a player container. show calls canShow, which builds a new
 * VastFloatInnerRender and adds its main view to the parent with layout params chosen by ad style.
 * canShow then sizes the inner container and loads a cover into it through the cover factory. show
 * passes the cover its source (the vote message for style 7, the static resource URL otherwise),
 * updates the inner render and defers to the base show. Placement depends on the parent's measured
 * size, the sizes from callback.getPosition and callback.getPlayState, and isFlagEnabled, which
 * selects the landscape branches.
 */
package com.cyvenor.adv.render.vastfloat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.model.VoteInfo;
import com.teltenix.platform.DisplayUtils;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.render.base.BaseRender;
import com.cyvenor.adv.render.vastfloat.view.VastFloatInnerRender;

/**
 * Renders vast float ads.
 */
public class VastFloatAdRender extends BaseRender<VASTFloatAd> {
    /**
     * Holds the last positive horizontal centering gap found by getHorizontalOffset. It stays -1
     * until one is found.
     */
    int horizontalOffset = -1;

    /**
     * Holds the last positive vertical centering gap found by getVerticalOffset. It stays -1 until
     * one is found.
     */
    int verticalOffset = -1;

    public VastFloatAdRender(Context context, ViewGroup viewContainer) {
        super(context, viewContainer);
    }

    private void notifyInnerRender() {
        if (render instanceof VastFloatInnerRender) {
            ((VastFloatInnerRender) render).update();
        }
    }

    private void attachView(Context context) {
        // Returns without doing anything when ad or context is missing, leaving render as it was.
        // Otherwise a new inner render is created, attached to the ad, given the callback, and its
        // main view is added to parent with style-specific params.
        if (ad == null || context == null) {
            return;
        }
        createRender();
        if (render != null) {
            render.attach(context, ad);
            render.setCallback(callback);
            FrameLayout.LayoutParams layoutParams = createLayoutParams(ad);
            ViewUtil.removeView(parent,render.getMainView());
            ViewUtil.addView(parent, render.getMainView(), layoutParams);
        }
    }

    private boolean hasOverlay() {
        // True for a style-3 ad, or whenever a cover exists. canShow returns this value.
        return ad != null && ad.getAdStyle() == 3 || cover != null;
    }

    private int getContainerWidth() {
        // Returns 0 when there is no parent or it has not been laid out yet. Callers treat 0 as
        // the cue to fall back to screen metrics.
        if (parent == null || parent.getWidth() <= 0) {
            return 0;
        }
        return parent.getWidth();
    }

    private int getContainerHeight() {
        if (parent == null || parent.getHeight() <= 0) {
            return 0;
        }
        return parent.getHeight();
    }

    @Override
    public void initView(Context context) {
        // The previous inner view is removed from parent before attachView builds a new render, so
        // repeated calls replace the view rather than stack copies. bind then fills the new render
        // with ad.
        if (render != null) {
            ViewUtil.removeView(parent,render.getMainView());
        }
        attachView(context);
        if (render != null) {
            render.bind(ad);
        }
    }

    @Override
    public void createCover(Context context) {
        if (ad == null) {
            return;
        }
        // The container is sized first, so the cover loads into a container that already has its
        // final size.
        applyImageSize(ad);
        // An inner render without a container reports error 103000 to the cover listener, and no
        // cover is created.
        if (render.getContainer() == null) {
            if (coverListener != null) {
                coverListener.onError("", 103000, "corner key is empty");
            }
            return;
        }
        if (coverFactory != null) {
            cover = coverFactory.create(context, render.getContainer(), ad);
        }
        // The cover is configured through AdPlayerControl with isOverlayStyle and the ad's
        // duration. The cast assumes the factory returns an AdPlayerControl.
        if (cover != null) {
            cover.setCallback(coverCallback);
            ((AdPlayerControl) cover).setPlayOptions(false, isOverlayStyle(), 0);
            ((AdPlayerControl) cover).setDuration(ad.getDuration());
        }
    }

    @Override
    public boolean canShow(Context context) {
        // Builds the views and the cover on every call, so this check has side effects. The result
        // comes from hasOverlay.
        initView(context);
        createCover(context);
        return hasOverlay();
    }

    @Override
    public void setPlatformOverride(String platformOverride) {
        super.setPlatformOverride(platformOverride);
        // Styles 7, 6 and 1 are rebuilt through show. Other styles keep their views: the main view
        // gets recomputed params only if it already has params, the container is resized, and the
        // inner render relayouts, with any exception from relayout swallowed.
        if (ad != null && (ad.getAdStyle() == 7 || ad.getAdStyle() == 6 || ad.getAdStyle() == 1)) {
            show();
            return;
        }
        if (render != null && render.getMainView() != null && render.getMainView().getLayoutParams() != null) {
            FrameLayout.LayoutParams frameLayoutParams = createLayoutParams(ad);
            render.getMainView().setLayoutParams(frameLayoutParams);
        }

        applyImageSize(ad);
        try {
            if (render != null && render instanceof VastFloatInnerRender) {
                ((VastFloatInnerRender) render).relayout();
            }
        } catch (Throwable e) {
        }

    }

    public boolean isOverlayStyle() {
        // True for styles 1, 7, 8 and 20. False when there is no ad.
        return ad != null ? ad.getAdStyle() == 8 ||
                ad.getAdStyle() == 20 || ad.getAdStyle() == 1 ||
                ad.getAdStyle() == 8 || ad.getAdStyle() == 7 :false;
    }

    public void releaseAd() {
        // Releases the cover factory and removes the inner view, swallowing any exception. Nothing
        // happens if no render was ever created.
        if (render != null) {
            try {
                if (coverFactory != null) {
                    coverFactory.release();
                }
                if (render != null) {
                    ViewUtil.removeView(parent,render.getMainView());
                }
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void createRender() {
        render = new VastFloatInnerRender();
    }

    public FrameLayout.LayoutParams createLayoutParams(VASTFloatAd adsl) {
        // Chooses FrameLayout params by style; adsl must not be null. Style 9 fills the parent.
        // Styles 3, 7, 8 and 11 use fixed gravities with dp margins or a bar sized from the width.
        // Style 20 keeps plain wrap_content params. Every other style is positioned by the ad's
        // percentage offsets, measured against the video size.
        if (adsl.getAdStyle() == 9) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            return lp;
        }
        int offsetx = 0;
        int offsety = 0;
        // Centering offsets are computed only when a callback exists. Without one, the ad is
        // placed as if the video filled the container.
        if (callback != null) {
            offsetx = getHorizontalOffset(getContext(), isFlagEnabled());
            offsety = getVerticalOffset(getContext());
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (adsl.getAdStyle() == 3) {
            boolean horizontal = isFlagEnabled();
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // In landscape the margins include the centering offsets. Portrait uses fixed margins
            // and adds a top margin instead.
            if (horizontal) {
                lp.height = DensityUtils.dpToPx(getContext(), 264);
                lp.leftMargin = DensityUtils.dpToPx(getContext(), 40) + offsetx;
                lp.bottomMargin = DensityUtils.dpToPx(getContext(), 55) + offsety;
            } else {
                lp.height = DensityUtils.dpToPx(getContext(), 164);
                lp.leftMargin = DensityUtils.dpToPx(getContext(), 40);
                lp.topMargin = DensityUtils.dpToPx(getContext(), 30);
                lp.bottomMargin = DensityUtils.dpToPx(getContext(), 55);
            }
            return lp;

        } else if (adsl.getAdStyle() == 7) {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = DensityUtils.dpToPx(getContext(), 10);
            return lp;
        } else if (adsl.getAdStyle() == 8) {

            // The bar's height is 0.17 of its width. Example: width 1080 gives (int)(0.17 * 1080)
            // = 183.
            double ratio = 0.17;
            if (isFlagEnabled()) {

                // A positive callback.getPosition() is used as the width. Otherwise the landscape
                // width minus both horizontal offsets is used. Example: 2340 with offset 150 gives
                // width 2040 and height 346.
                if (callback != null && callback.getPosition() > 0) {
                    int width = callback.getPosition();
                    lp.height = (int) (ratio * width);
                    lp.width = width;
                } else {
                    int screenWidth = AppInfo.getLandscapeWidth(getContext());
                    lp.height = (int) (ratio * (screenWidth - offsetx * 2));
                    lp.width = screenWidth - offsetx * 2;
                }
            } else {

                if (callback != null && callback.getPosition() > 0) {
                    int width = callback.getPosition();
                    lp.height = (int) (ratio * width);
                    lp.width = width;
                } else {
                    // In portrait without a callback width, the bar spans the screen's smaller
                    // side.
                    int screenWidth = AppInfo.getScreenSmallSide(getContext());
                    lp.height = (int) (ratio * screenWidth);
                    lp.width = screenWidth;
                }
            }
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            return lp;
        } else if (adsl.getAdStyle() == 11) {
            // Style 11 is a full-width strip placed 30 dp above the bottom.
            lp.bottomMargin = DensityUtils.dpToPx(getContext(), 30);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            return lp;
        } else if (adsl.getAdStyle() != 20) {
            int height, width;
            int topOffset = 0;
            // width comes from callback.getPosition() and height from callback.getPlayState().
            if (callback != null && callback.getPosition() > 0) {
                width = callback.getPosition();
                height = callback.getPlayState();
                int containerWidth = getContainerWidth();
                int containerHeight = getContainerHeight();
                // fall back to the container size when the video size does not fit
                if (height == 0 || width == 0 || height > containerHeight || width > containerWidth) {
                    width = containerWidth;
                    height = containerHeight;
                }
                // topOffset centres the video vertically in the container. Example: container
                // height 1080 and video height 608 give 236. A negative gap is ignored.
                int centerOffset = (containerHeight - height) / 2;
                if (centerOffset >= 0) {
                    topOffset = centerOffset;
                }


                System.out.println("get v1 (width , height) = ( " + width + " , " + height + " )" + topOffset);
            } else {
                // Without a positive size from the callback, a 16:9 frame is assumed. In landscape
                // the height is the screen's x size and the width is height * 16 / 9. In portrait
                // the width is the screen's x size and the height is width * 9 / 16, for example
                // 1080 gives 607.
                if (isFlagEnabled()) {
                    height = AppInfo.getScreenSize(getContext()).x;
                    width = (int) ((height * 16.0f) / 9.0f);
                } else {
                    width = AppInfo.getScreenSize(getContext()).x;
                    height = (int) ((width * 9.0f) / 16.0f);
                }

                System.out.println("get v2 (width , height) = ( " + width + " , " + height + " ) adsl == null");
            }
            // A getRight() of -1 means no right offset, so the ad is anchored left instead.
            // Percentages are of the computed width. Example: right 10 with width 1920 gives a
            // margin of 192 plus offsetx.
            if (adsl.getRight() != -1) {
                lp.gravity = Gravity.RIGHT;
                int tempRight = (int) (adsl.getRight() * width / 100);
                lp.rightMargin = tempRight + offsetx;
                System.out.println("get v3 (tempRight , offsetx) = ( " + tempRight + " , " + offsetx + " ) adsl == null");
            } else {
                lp.gravity = Gravity.LEFT;
                int tempLeft = (int) (adsl.getLeft() * width / 100);
                lp.leftMargin = tempLeft + offsetx;
            }
            // Vertical anchoring works the same way against height. Both the top and bottom
            // margins add topOffset, not offsety.
            if (adsl.getTop() != -1) {
                lp.gravity |= Gravity.TOP;
                int tempTop = (int) (adsl.getTop() * height / 100);
                lp.topMargin = tempTop + topOffset;
            } else {
                lp.gravity |= Gravity.BOTTOM;
                int tempBottom = (int) (adsl.getBottom() * height / 100);
                lp.bottomMargin = tempBottom + topOffset;
            }

            // Style 1 also passes platformOverride to the inner render.
            if (adsl.getAdStyle() == 1 && render != null) {
                render.setPlatformFlag(platformOverride);
            }
            return lp;
        }
        return lp;
    }

    @Override
    public void notifyReady() {
        super.notifyReady();
        if (render != null) {
            // After the base notifyReady, the inner render is told to detach.
            render.onDetach();
        }
    }

    private void applyImageSize(VASTFloatAd adsl) {
        // Sizes the inner container rather than the outer view; styles not handled here keep their
        // existing params. A container without params gets new match_parent RelativeLayout params
        // before resizing.
        if (render != null && render.getContainer() != null && adsl != null) {
            ViewGroup.LayoutParams para = render.getContainer().getLayoutParams();
            if (para == null) {
                para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (adsl.getAdStyle() == 4) {
                int w = getContainerWidth();
                int adw = 0;
                if (w <= 0) {
                    if (isFlagEnabled()) {
                        adw = AppInfo.getScreenSize(getContext()).y;
                    } else {
                        adw = AppInfo.getScreenSize(getContext()).x;
                    }
                } else {
                    adw = w;
                }

                // Style 4: the width is the container width divided by 2.27, using screen size
                // when the container is not laid out (y in landscape, x in portrait). The height
                // is a fifth of the width. Example: 1080 gives 475 by 95.
                para.width = (int) (adw / 2.27);
                para.height = para.width / 5;
                render.getContainer().setLayoutParams(para);
                System.out.println("width  adw " + adw + " w " + w + " width " + para.width + " height " + para.height);
            } else if (adsl.getAdStyle() == 2 ||
                    adsl.getAdStyle() == 0) {
                int width;
                int height;
                // A positive width ratio scales the container width (or the screen size before
                // layout), and the height keeps the resource's aspect. A resource width of 0 is
                // treated as 1 in the division. Example: ratio 0.3, container 1920 and resource
                // 600x200 give 576 by 192.
                float ratio = adsl.getCurrentStaticResource().getAdWratio();
                if (ratio > 0) {
                    if (isFlagEnabled()) {
                        int w = getContainerWidth();
                        width = (int) (w <= 0 ? AppInfo.getScreenSize(getContext()).y * ratio
                                : ratio * w);
                        height = (int) ((1.0d * width * adsl.getCurrentStaticResource().getHeight())
                                / (adsl.getCurrentStaticResource().getWidth() > 0 ? adsl.getCurrentStaticResource().getWidth() : 1));
                    } else {
                        int w = getContainerWidth();
                        width = (int) (w <= 0 ?
                                AppInfo.getScreenSize(getContext()).x * ratio
                                : ratio * w);
                        height = (int) ((1.0d * width * adsl.getCurrentStaticResource().getHeight())
                                / (adsl.getCurrentStaticResource().getWidth() > 0 ? adsl.getCurrentStaticResource().getWidth() : 1));
                    }

                } else {
                    // With no ratio, half of each resource dimension is converted from dp.
                    // Example: width 600 becomes 300 dp.
                    width = DensityUtils.dpToPx(AdSdkContext.getContext(), adsl.getCurrentStaticResource().getWidth() / 2);
                    height = DensityUtils.dpToPx(AdSdkContext.getContext(), adsl.getCurrentStaticResource().getHeight() / 2);
                }
                para.width = width;
                para.height = height;

                render.getContainer().setLayoutParams(para);
            } else if (adsl.getAdStyle() == 7) {
                int width = 0;
                int height = 0;
                // Style 7 uses fixed sizes: 417x72 dp in landscape and 265x46 dp in portrait.
                if (isFlagEnabled()) {
                    width = DensityUtils.dpToPx(getContext(), 417);
                    height = DensityUtils.dpToPx(getContext(), 72);
                } else {
                    width = DensityUtils.dpToPx(getContext(), 265);
                    height = DensityUtils.dpToPx(getContext(), 46);
                }
                para.height = height;
                para.width = width;
                render.getContainer().setLayoutParams(para);
            }
        }
    }

    public int getVerticalOffset(Context context) {
        // Returns half the gap between the container height and the height from
        // callback.getPlayState(), or 0 when the video is as tall or taller. In landscape, a
        // container more than 300 px taller than DisplayUtils.getMinScreenSide() is clamped to it.
        // Before layout, portrait returns 0 and landscape measures against the screen's small
        // side. Example: container 1080 and video 608 give 236.
        boolean horizontal = isFlagEnabled();
        int offsetY = 0;

        int containerHeight = getContainerHeight();
        if (containerHeight > 0) {
            int videoHeight = containerHeight;
            if (callback != null && callback.getPlayState() > 0) {
                videoHeight = callback.getPlayState();
            }

            if (horizontal) {
                int temp = DisplayUtils.getMinScreenSide();
                if (containerHeight > temp + 300) {
                    containerHeight = temp;
                }
            }
            if (containerHeight <= videoHeight) {
                offsetY = 0;
            } else {
                offsetY = (containerHeight - videoHeight) / 2;
                verticalOffset = offsetY;
            }
            return offsetY;
        } else {

            int max = horizontal ? AppInfo.getScreenSmallSide(context) : 0;
            if (max == 0) {
                return 0;
            }
            int videoHeight = max;
            if (callback != null && callback.getPlayState() > 0) {
                videoHeight = callback.getPlayState();
            }
            if (max <= videoHeight) {
                offsetY = 0;
            } else {
                offsetY = (max - videoHeight) / 2;
                verticalOffset = offsetY;
            }
            return offsetY;
        }
    }

    @Override
    public void show() {
        // When context and ad are present, canShow must succeed or nothing is shown. Without them,
        // the method goes straight to updating the inner render and the base show. Any exception
        // is swallowed, so a failure leaves the ad silently unshown.
        Context context = this.context;
        int style = -1;
        try {
            if (context != null && ad != null) {
                boolean canShow = canShow(context);
                if (!canShow) {
                    return;
                }
                style = ad.getAdStyle();
                if (style == 7) {
                    VoteInfo voteInfo = ad.getVoteMessage();
                    if (cover != null && voteInfo != null &&
                            !TextUtils.isEmpty(voteInfo.getMessage())) {
                        cover.setSource(voteInfo.getMessage());
                    }
                } else {
                    if (cover != null && ad.getCurrentStaticResource() != null &&
                            !TextUtils.isEmpty(ad.getCurrentStaticResource().getUrl())) {
                        cover.setSource(ad.getCurrentStaticResource().getUrl());
                    }
                }

            }
            notifyInnerRender();
            super.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void resume() {
        // Shows the inner view again after pause has hidden it.
        super.resume();
        if (render != null) {
            ViewUtil.setVisibility(render.getMainView(),View.VISIBLE);
        }
    }

    public int getHorizontalOffset(Context context, boolean horizontal) {
        // Works like getVerticalOffset but on widths: half the gap between the container width and
        // callback.getPosition(). Landscape clamps a container more than 300 px wider than the
        // landscape width to that width. Portrait clamps any width beyond the portrait width.
        // Before layout, the screen width for the current orientation is used, and 0 is returned
        // if that width is unknown. Example: container 2340 and video 1920 give 210.
        int offsetX = 0;

        int containerWidth = getContainerWidth();
        if (containerWidth > 0) {
            int vw = containerWidth;
            if (callback != null && callback.getPosition() > 0) {
                vw = callback.getPosition();
            }

            int temp;
            if (horizontal) {
                temp = AppInfo.getLandscapeWidth(context);
                if (containerWidth > temp + 300) {
                    containerWidth = temp;
                }
            } else {
                temp = AppInfo.getPortraitWidth(context);
                if (containerWidth > temp) {
                    containerWidth = temp;
                }
            }

            System.out.println("get vv (viewContainerW , videoWidth) = ( " + containerWidth + " , " + vw + " ) sc = " + temp + " sland = " + horizontal);
            if (containerWidth <= vw) {
                offsetX = 0;
            } else {
                offsetX = (containerWidth - vw) / 2;
                horizontalOffset = offsetX;
            }
            return offsetX;
        } else {

            System.out.println("get vv Point" + " sland = " + horizontal);
            int max = horizontal ? AppInfo.getLandscapeWidth(context) : AppInfo.getPortraitWidth(context);
            if (max == 0) {
                return 0;
            }
            int vw = max;
            if (callback != null && callback.getPosition() > 0) {
                vw = callback.getPosition();
            }
            if (max <= vw) {
                offsetX = 0;
            } else {
                offsetX = (max - vw) / 2;
                horizontalOffset = offsetX;
            }
            return offsetX;
        }
    }

    @Override
    public void pause() {
        // Only the inner view is hidden. The render and cover stay in place for resume.
        super.pause();
        if (render != null) {
            ViewUtil.setVisibility(render.getMainView(),View.GONE);
        }
    }
}
