/*
 * Renders an incentive video ad on top of VastAdViewRender: createView inflates the layout, finds
 * the detail buttons and attaches a RewardVideoControlView wired to the player stored by
 * setCallback. Lifecycle callbacks switch between a bottom bar, shown on detach, and a center bar,
 * shown on release, each filled once from the ad's icon, title and description. The finished flag,
 * set by markFinished, decides on close whether the exit is reported at once or a retain dialog is
 * offered first. Progress events go to PlayTracker with the position last passed to onCountdown.
 */
package com.cyvenor.adv.render.reward.control;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.media.NativePlayer;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.R;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.model.VASTAd;
import com.teltenix.thirdparty.tracking.PlayTracker;
import com.cyvenor.adv.render.base.VastAdViewRender;
import com.cyvenor.adv.render.reward.IncentiveLeaveDialog;

public class RewardAdView extends VastAdViewRender {

    /**
     * Set once by markFinished and read by onClose; volatile so a write from one thread is seen by
     * a close handled on another.
     */
    protected volatile boolean finished = false;
    private Context context;
    private ViewGroup bottomBar,centerBar;
    protected TextView adIcon, buttonDetail,centerButtonDetail;
    /**
     * Last value given to onCountdown, attached to every PlayTracker report from this view.
     */
    protected int adPosition;
    NativePlayer mediaPlayer;

    RewardVideoControlView rewardControlView;

    @Override
    public void onDetach() {
        showBottomBar();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Marking finished before showing the center bar means a close after release reports the
        // exit directly instead of offering the retain dialog.
        markFinished();
        showCenterBar();
    }

    public void onClose() {
        if (finished) {
            reportExit();
        } else {
            showRetainDialog(this.context);
        }
    }

    private boolean isRetainable() {
        // The retain dialog is offered only for an IncentiveVastAd whose retain value is exactly
        // 1; any other value leads straight to the exit report.
        return ad instanceof IncentiveVastAd && ((VASTAd) ad).getRetain() == 1;

    }

    private void reportExit() {
        PlayTracker.getInstance().reportPlayProgress((VASTAd) ad, "exit", adPosition);
        // Reports the exit event, then hands the ad to the render callback.
        notifyListener(finished);
    }

    public void markFinished() {
        if (rewardControlView != null) {
            rewardControlView.showRewardEarned();
        }
        // The guard makes tskFin and watFin go out only once, however often this runs, while the
        // earned-reward text above is rewritten on every call.
        if (!finished) {
            finished = true;
            PlayTracker.getInstance().reportPlayProgress((VASTAd) ad, "tskFin", adPosition);
            PlayTracker.getInstance().reportPlayProgress((VASTAd) ad, "watFin", adPosition);
        }
    }

    @Override
    public void createView(Context context) {
        this.context = context;
        mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mgmi_incentive_layout, null);
        container = mainView.findViewById(R.id.videoarea);
        buttonDetail = mainView.findViewById(R.id.buttonDetail);
        centerButtonDetail = mainView.findViewById(R.id.center_buttonDetail);
        //创建视频控制View
        rewardControlView = new RewardVideoControlView(context);
        // setCallback must run before createView; otherwise mediaPlayer is null here, the control
        // view keeps no player, and its mute and close clicks leave playback untouched.
        rewardControlView.setMediaPlayer(mediaPlayer);
        ViewUtil.addView((ViewGroup) mainView, rewardControlView);
    }

    public void showBottomBar() {
        if (isNativeRender() && ad instanceof IncentiveVastAd) {
            // The bar's contents are filled only on the first call; later calls just refresh the
            // click text and the visibility below.
            if (bottomBar == null && mainView != null) {
                bottomBar = mainView.findViewById(R.id.bottom_bar);

                //小标
                adIcon = mainView.findViewById(R.id.mgmi_ad_icon);
                // The ad label is shown only when isShowAdLog holds; a non-empty origin is joined
                // to the localized label with '·', so origin X shows "X·" followed by the label.
                if (((VASTAd) ad).isShowAdLog()) {
                    ViewUtil.setVisibility(adIcon, View.VISIBLE);
                    if (null != adIcon) {
                        if (!TextUtils.isEmpty(((VASTAd) ad).getAdOrigin())) {
                            adIcon.setText(
                                    String.format("%s·%s", ((VASTAd) ad).getAdOrigin(), AdSdkContext.getAppContext().getResources().getString(R.string.mgmi_template_ad))
                            );
                        } else {
                            adIcon.setText(AdSdkContext.getAppContext().getResources().getString(R.string.mgmi_template_ad));
                        }
                    }
                } else {
                    ViewUtil.setVisibility(adIcon, View.GONE);
                }
                //icon
                ImageView tvAdIcon = mainView.findViewById(R.id.tvAdIcon);
                String smallickUrl = ((IncentiveVastAd) ad).getSmallIcon();
                // An empty icon URL leaves the image view with whatever the layout gives it.
                if (!TextUtils.isEmpty(smallickUrl)) {

                    ImageUtil.loadUri(tvAdIcon, Uri.parse(smallickUrl), ImageOptions.toBuilder(smallickUrl, ImageOptions.DEFAULT).build(), null);
                }
                //title
                if (!TextUtils.isEmpty(((VASTAd) ad).getTitle())) {
                    TextView tvTitle = mainView.findViewById(R.id.tvTitle);
                    if (tvTitle != null) {
                        tvTitle.setText(((VASTAd) ad).getTitle());
                    }
                }
                //subtitle
                if (!TextUtils.isEmpty(((VASTAd) ad).getDiscription())) {
                    TextView subTvTitle = mainView.findViewById(R.id.subTvTitle);
                    if (subTvTitle != null) {
                        subTvTitle.setText(((VASTAd) ad).getDiscription());
                    }
                }
            }
            // The click text is reapplied on every call, not only on first fill.
            setClickText(buttonDetail, (VASTAd) ad);
            ViewUtil.setVisibility(bottomBar, View.VISIBLE);
            // Hiding the center bar keeps only one bar visible at a time; showCenterBar does the
            // reverse.
            ViewUtil.setVisibility(centerBar, View.GONE);
        }
    }

    public void showCenterBar() {
        if (isNativeRender() && ad instanceof IncentiveVastAd) {
            VASTAd incentiveVastAD = (IncentiveVastAd) ad;
            // Same one-time fill as the bottom bar, using the center_ ids and without the ad
            // label.
            if (centerBar == null && mainView != null) {
                centerBar = mainView.findViewById(R.id.center_bar);
                //icon
                ImageView tvAdIcon = mainView.findViewById(R.id.center_tvAdIcon);
                String smallickUrl = ((IncentiveVastAd) ad).getSmallIcon();
                if (!TextUtils.isEmpty(smallickUrl)) {

                    ImageUtil.loadUri(tvAdIcon, Uri.parse(smallickUrl), ImageOptions.toBuilder(smallickUrl, ImageOptions.DEFAULT).build(), null);
                }
                //title
                if (!TextUtils.isEmpty(incentiveVastAD.getTitle())) {
                    TextView tvTitle = mainView.findViewById(R.id.center_tvTitle);
                    if (tvTitle != null) {
                        tvTitle.setText(incentiveVastAD.getTitle());
                    }
                }
                //subtitle
                if (!TextUtils.isEmpty(incentiveVastAD.getDiscription())) {
                    TextView subTvTitle = mainView.findViewById(R.id.center_subTvTitle);
                    if (subTvTitle != null) {
                        subTvTitle.setText(incentiveVastAD.getDiscription());
                    }
                }
            }
            setClickText(centerButtonDetail, (VASTAd) ad);
            ViewUtil.setVisibility(centerBar, View.VISIBLE);
            ViewUtil.setVisibility(bottomBar, View.GONE);
        }
    }

    public void setCallback(NativePlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public boolean isNativeRender() {
        if (ad instanceof IncentiveVastAd) {
            // An IncentiveVastAd is treated as non-native only when its current static resource
            // has type file/h5_zip (case-insensitive); every other ad type returns false, so both
            // bars stay untouched.
            boolean flag = ((VASTAd) ad).getCurrentStaticResource() != null && "file/h5_zip".equalsIgnoreCase(((VASTAd) ad).getCurrentStaticResource().getType());
            return !flag;
        }
        return false;
    }

    private void setClickText(TextView textView, VASTAd ad) {
        // The text is set only when the ad has a current media file with a video click; otherwise
        // the button keeps its previous text.
        if (textView != null
                && ad.getCurrentMediaFile() != null
                && ad.getCurrentMediaFile().getVideoClick() != null) {
            textView.setText(ad.getCurrentMediaFile().getVideoClick().getClickText(AdSdkContext.getAppContext())
                    + "");
        }
    }

    public void updateCountdown(long currentPosition, long duration) {
        if(rewardControlView != null){
            rewardControlView.updateCountdown(currentPosition,duration);
        }
    }

    @Override
    public void onCountdown(int adPosition) {
        super.onCountdown(adPosition);
        // The stored position is reused by the finish, exit and retain reports.
        this.adPosition = adPosition;
    }

    public static void dismissDialog(Dialog dialog) {
        // Null dialogs and dialogs that are not showing are ignored, so a second dismiss is
        // harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void notifyListener(boolean finish) {
        if (callback != null) {
            callback.onAdEvent(ad);
        }
    }

    private void showRetainDialog(Context context) {
        try {
            // With no context, or an ad that is not retainable, the exit is reported at once and
            // no dialog appears.
            if (context == null || !isRetainable()) {
                reportExit();
                return;
            }

            final IncentiveLeaveDialog dialog = new IncentiveLeaveDialog(context);
            // Back cannot dismiss the dialog, so it closes only through the two listener choices.
            dialog.setBackCancelable(false)
                    .setLeaveListener(new IncentiveLeaveDialog.LeaveListener() {
                        @Override
                        public void onLeave() {
                            // This path reports retSuc without calling reportExit, so no exit
                            // report or callback happens here.
                            dismissDialog(dialog);
                            PlayTracker.getInstance().reportPlayProgress((VASTAd) ad, "retSuc", adPosition);
                        }

                        @Override
                        public void onStay() {
                            dismissDialog(dialog);
                            // This path reports retFai and then the exit, which also triggers the
                            // callback.
                            PlayTracker.getInstance().reportPlayProgress((VASTAd) ad, "retFai", adPosition);
                            reportExit();
                        }
                    })
                    .tryShow();
        } catch (Throwable e) {
            // Any failure while building or showing the dialog is printed, and then the exit is
            // reported.
            e.printStackTrace();
            reportExit();
        }
    }
}
