/*
 * Builds the pre-roll overlay from a layout and keeps it in step with playback. Each onCountdown
 * tick updates the remaining seconds, the skip hint and, once per configuration change, the top
 * bar's skip text and click behaviour. bindStaticAd and bindAd fill in the title, description,
 * click text and origin label. setPlatformFlag toggles the full-screen button and resizes the view
 * to a centred 16:9 box. fullScreen, skipConfigured and vipShown are shared between these calls
 * and decide which branch each tick takes.
 */
package com.cyvenor.adv.render.preroll.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.mgutil.ViewUtil;
import com.renvivel.viewgroup.dynamicview.ContainerLayout;
import com.teltenix.R;
import com.teltenix.ViewGroup.MgmiAdTopBar;
import com.teltenix.config.AdConfigManager;
import com.teltenix.model.Clicks;
import com.teltenix.model.VASTAd;
import com.teltenix.platform.ScreenUtil;
import com.teltenix.ssp.PreRollVideoAd;
import com.cyvenor.adv.render.base.VastAdViewRender;

/**
 * 片头广告显示view
 */
public class PreRollAdView extends VastAdViewRender {

	// 广告角标
	protected TextView originView;
	// 广告文字
	protected TextView detailView;
	protected TextView skipTipView;
	protected ImageView largeImage;

	// 广告标题
	protected TextView titleView;
	protected TextView contentView;
	protected TextView detailPicView;
	/**
	 * Ensures the top bar is configured only once; setFullScreen and a change in the VIP flag
	 * clear it so the next tick configures it again.
	 */
	private boolean skipConfigured;
	/**
	 * The VIP flag seen on the previous tick, used to detect a change.
	 */
	private boolean vipShown;
	/**
	 * 广告是是全屏
	 */
	public boolean fullScreen=false;

	public PreRollAdView() {
	}

	@Override
	public void createView(Context context) {
		mainView = (ContainerLayout) LayoutInflater.from(context).inflate(
				R.layout.mgmi_player_ad_skipview, null);
		topBar = (MgmiAdTopBar) mainView.findViewById(R.id.top_count_bar);
		extraView = mainView.findViewById(R.id.llBackView);
		largeImage = (ImageView) mainView.findViewById(R.id.ivAdLarge);
		largeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback!=null){
					callback.onMuteChanged(false);
				}
			}
		});

		originView = (TextView) mainView.findViewById(R.id.mgmi_ad_dec);

		detailView = (TextView) mainView.findViewById(R.id.tvAdDetail);
		detailView.setClickable(false);
		// countdownView starts as the plain detail text; updateAdInfo may switch it to
		// detailPicView for picture ads.
		countdownView = detailView;
		skipTipView = (TextView) mainView.findViewById(R.id.canSkippre);
		clickView= (ViewGroup) mainView.findViewById(R.id.skipAdnow);

		topBar.setVisibility(View.GONE);
		topBar.setIvAdVoiceVisible(View.GONE);

		titleView = (TextView) mainView.findViewById(R.id.tvAdtitle);
		contentView = (TextView) mainView.findViewById(R.id.tvAdContent);
		detailPicView = (TextView) mainView.findViewById(R.id.tvAdDetail_pic);

		// The view stays hidden until PreRollAdRender.notifyReady makes it visible.
		ViewUtil.setVisibility(mainView, View.INVISIBLE);
	}

	@Override
	public void setPosition(int position) {
		super.setPosition(position);
		// Redraws at zero elapsed time so the top bar shows the full new position at once.
		onCountdown(0);
	}

	public void setFullScreen(boolean enable){
		fullScreen =  enable;
		skipConfigured=false;
	}

	@Override
	public void onCountdown(int duration) {
		final View view = mainView;
		if (view == null) {
			return;
		}
		final Context context = mainView.getContext();
		if (context == null) {
			return;
		}
		super.onCountdown(duration);
		// Example: position 15 and duration 4200 ms give seconds 4 and counter 11; with
		// canSkipTime 5, skipSeconds is 1, so the hint is shown, and at 5000 ms it drops to 0 and
		// the skip button appears. When canSkipTime is 0 or less, both views keep their previous
		// visibility.
		int seconds = (duration / 1000);
		int counter = (position - seconds);
		if (counter < 0) {
			counter = 0;
		}
		int skipSeconds = canSkipTime - seconds;
		if(fullScreen){
			ViewUtil.setVisibility(clickView, View.GONE);
			ViewUtil.setVisibility(skipTipView, View.GONE);
		}else{
			if(canSkipTime>0){
				if (skipSeconds > 0) {
					skipTipView.setText(context
							.getResources()
							.getString(
									R.string.mgmi_can_close_ad_pre,
									skipSeconds));
					ViewUtil.setVisibility(clickView, View.GONE);
					ViewUtil.setVisibility(skipTipView, View.VISIBLE);
				} else {
					ViewUtil.setVisibility(clickView, View.VISIBLE);
					ViewUtil.setVisibility(skipTipView, View.GONE);
				}
			}
		}

		if (topBar != null) {
			topBar.setTvAdCountDownText(String.valueOf(counter));

			// 需要根据当期广告情况去标记是否支持 付费去广告
			boolean vipDynamic = (ad != null && ((VASTAd) ad).getVip_show() == 1);
			if (vipDynamic != vipShown) {
				vipShown = vipDynamic;
				skipConfigured = false;
			}
			if (!skipConfigured) {
				skipConfigured = true;
				// VIP or full-screen ads get no click listener; full screen clears the text,
				// otherwise the template label is shown.
				if (vipDynamic || fullScreen) {
					topBar.setOnClickListener(null);
					if (fullScreen) {
						topBar.setTvAdSkipText("");
					} else {
						topBar.setTvAdSkipText(mainView.getContext().getString(
								R.string.mgmi_template_ad));
					}
				}else{

					// A configured skip takes priority over VIP skip; only the VIP-skip branch
					// installs the listener that sends onRenderEvent(1, "toVip").
					if (AdConfigManager.isSkipAdConfigured()) {
						//配置跳过广告的情况
						topBar.setOnClickListener(null);
						topBar.setTvAdSkipText(mainView.getContext().getString(
								R.string.mgmi_template_ad));
					}else if(AdConfigManager.isVipSkipConfigured()){
						//配置付费的情况
						this.bindClickListeners();
						topBar.setTvAdSkipText(mainView.getContext().getString(
								R.string.mgmi_player_ad_skip));
					}else{
						topBar.setOnClickListener(null);
						topBar.setTvAdSkipText(mainView.getContext().getString(
								R.string.mgmi_template_ad));
					}

				}
				topBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onReady() {
		if(extraView == null){
			return;
		}
		// The back view is shown only when the platform is enabled and closing is supported;
		// tapping it sends onMuteChanged(false) and hides it.
		if(this.isPlatformEnabled() && PreRollVideoAd.isSupportClose){
			extraView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(callback!=null){
						callback.onMuteChanged(false);
					}
					ViewUtil.setVisibility(extraView, View.GONE);
				}
			});
			ViewUtil.setVisibility(extraView, View.VISIBLE);
		}else{
			ViewUtil.setVisibility(extraView, View.GONE);
		}

	}

	@Override
	public void onBindInfo(Object data) {
		updateAdLog((VASTAd) data);
	}

	@Override
	public void onBindStyle(Object data) {
		updateAdInfo((VASTAd) data);
	}

	public void updateAdInfo(VASTAd ad) {
		// In full screen the text views are left exactly as they were.
		if (fullScreen) {
			return;
		}

		// 判断是否为图文广告
		boolean isAdPic = (ad != null
				&& ad.getCurrentStaticResource()!=null
				&& !TextUtils.isEmpty(ad.getCurrentStaticResource()
				.getUrl()));
		// 修改图文广告样式
		if (isAdPic) {
			if (this.detailPicView == null) {
				return;
			}
			ViewUtil.setVisibility(this.detailPicView, View.VISIBLE); // 广告文字
			ViewUtil.setVisibility(this.detailView, View.GONE);

			String detailTxt=ad.getDiscription();
			String title = ad.getTitle() ;

			//优先显示ad 下的title
			if(!TextUtils.isEmpty(title)){
				ViewUtil.setVisibility(titleView, View.VISIBLE);
				if(titleView!=null){
					titleView.setText(title);
				}
			}else{
				ViewUtil.setVisibility(titleView, View.GONE);
			}

			if(!TextUtils.isEmpty(detailTxt)){
				ViewUtil.setVisibility(contentView, View.VISIBLE);
				contentView.setText(detailTxt);
			}else{
				ViewUtil.setVisibility(contentView, View.GONE);
			}

			// Later click text goes to whichever detail view is visible.
			countdownView = detailPicView;
		} else {
			ViewUtil.setVisibility(detailView, View.VISIBLE); // 广告文字
			ViewUtil.setVisibility(detailPicView, View.GONE);

			ViewUtil.setVisibility((View) contentView, View.GONE);
			ViewUtil.setVisibility((View) titleView, View.GONE);
			countdownView = detailView;
		}

		// 处理detailView的显示信息
		if (countdownView != null) {
			final Context context = countdownView.getContext();
			if (ad != null && context != null) {
				try {
					setViewVisibility(ad.getClk_btn(),View.VISIBLE);
					Clicks click = null;
					if (isAdPic) {
						click = ad.getCurrentStaticResource().getVideoClick();
					} else {
						click = ad.getVideoClick();
					}

					if (click != null) {
						click.getDeepLink(context);
					}
					// Without a click-through the detail view is hidden; with one but no click
					// text, the learn-more string is used.
					if (click == null || TextUtils.isEmpty(click.getClickThrough())) {
						ViewUtil.setVisibility(countdownView, View.GONE);
					} else {
						CharSequence detailTxt = click.getClickText(context);
						if (TextUtils.isEmpty(detailTxt)) {
							((TextView) countdownView).setText(R.string.mgmi_player_learn_More_ext);
						} else {
							((TextView) countdownView).setText(detailTxt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 更新广告角标
	 */
	public void updateAdLog(VASTAd data) {
		if (originView == null || data == null) {
			return;
		}
		// Ads that hide the origin label keep it gone and never reach showOrigin.
		if (!data.isShowAdLog()) {
			originView.setVisibility(View.GONE);
			return;
		}
		showOrigin(data.getAdOrigin());
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		if (topBar != null) {
			topBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(callback!=null){
					callback.onRenderEvent(
							1, "toVip");
				}
				}
			});
		}
	}



	private void showOrigin(String orgin) {

		if (!TextUtils.isEmpty(orgin)) {
			originView.setText(orgin);
		} else {
			// An empty origin falls back to the template ad label.
			originView.setText(originView.getContext().getResources().getString(R.string.mgmi_template_ad));
		}
		originView.setVisibility(View.VISIBLE);
	}

	public void updateFullScreenButton() {
		//不显示全屏
		if (!PreRollVideoAd.isSuportFull) {
			ViewUtil.setVisibility(largeImage, View.GONE);
			return;
		}
		if(isPlatformEnabled()){
			ViewUtil.setVisibility(largeImage, View.GONE);
		}else{
			ViewUtil.setVisibility(largeImage, View.VISIBLE);
		}
	}

	@Override
	public void setPlatformFlag(String platform) {
		super.setPlatformFlag(platform);
		updateFullScreenButton();

		// 显示模式不为1时，按父容器尺寸以16:9居中显示
		if(AdConfigManager.getInstance().getDisplayMode()!=1){
			ViewGroup.LayoutParams params=mainView.getLayoutParams();
			if(params instanceof FrameLayout.LayoutParams){
				((FrameLayout.LayoutParams)params).gravity= Gravity.CENTER;
				float vm = 0f;
				float vh = 0f;
				ViewParent parentView = mainView.getParent();
				if (parentView != null) {
					View v = (View) parentView;
					vm = v.getWidth();
					vh = v.getHeight();
				}
				// A parent not yet laid out reports zero size; the screen sides are used instead,
				// landscape when the platform is enabled, otherwise a portrait box whose height is
				// 16/9 of the width.
				if (vm == 0f || vh == 0f) {
					if (isPlatformEnabled()) {
						vm = ScreenUtil.getLargerSide();
						vh = ScreenUtil.getMinScreenSide();
					} else {
						vm = ScreenUtil.getMinScreenDimension();
						vh = 16f * vm / 9f;
					}
				}
				System.out.println("vm = "+0f+" vh ="+0f+" sw = "+vm);
				if(vm == 0f || vh == 0f){
					return;
				}
				int w = (int) vm;
				int h = (int) vh;
				float xRatio = 16f/9;
				int xh = 0;
				xh = (int) (w/xRatio);
				if (xh > h) {
					xh = h;
					w = (int) (h*xRatio);
				}
				System.out.println("vm = w = "+w+" h = "+xh);

				params.width =w;
				params.height =xh;
				// Errors from setLayoutParams are swallowed, leaving the previous size in place.
				try{
					mainView.setLayoutParams(params);
				}catch(Throwable e){
				}
			}
		}
	}
}
