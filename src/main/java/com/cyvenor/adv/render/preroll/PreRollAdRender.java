/*
 * Renders a VAST pre-roll ad into a parent view. loadAd stores the ad through the base class and
 * chooses mode 0 (video) or mode 1 (image) by whether a static resource URL is present. canShow
 * then builds the cover through the factory and the view through initView and renderAd, and the
 * chosen URL is handed to the cover. Interactive ads stop early and only record whether a
 * click-through exists. Afterwards, notifyReady reveals the view, while onPrepared and
 * setPlatformOverride push the platform flag into it.
 */
package com.cyvenor.adv.render.preroll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewUtil;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTMediaFile;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.render.base.BaseRender;
import com.cyvenor.adv.render.preroll.view.PreRollAdView;

import java.util.List;

/*
 * PreRoll广告展示逻辑
 */
public class PreRollAdRender extends BaseRender<VASTAd> {

	/**
	 * Set once renderAd has attached a view to the parent; initView reads it to decide whether to
	 * build a new view or reuse the current one.
	 */
	private boolean rendered;

	public PreRollAdRender(Context context, ViewGroup parent) {
		super(context, parent);
	}

	private void renderAd(Context context) {
		if (ad == null)
			return;
		if(context == null){
			return;
		}
		createRender();
		if(render == null)
			return;
		render.attach(context, ad);
		// Removing before adding means a repeated call moves the view instead of adding it to the
		// parent a second time.
		ViewUtil.removeView(parent, render.getMainView());
		ViewUtil.addView(parent, render.getMainView());
		rendered = true;
	}

	@Override
	public void createCover(Context context) {
		if (ad == null)
			return;
		if (coverFactory != null) {
			// The cover type depends on adMode, so loadAd sets adMode before it calls canShow,
			// which reaches this method.
			cover = coverFactory.createCover(adMode,coverCallback);
		}
		if (cover != null) {
			((AdPlayerControl) cover).setDuration(ad.getDuration());
		}
	}

	@Override
	public void createRender() {
		render = new PreRollAdView();
		if (callback != null) {
			render.setCallback(callback);
		}
	}

	@Override
	public final void notifyReady() {
		super.notifyReady();
		if (coverFactory != null) {
			coverFactory.onRenderReady();
		}
		if (render != null) {
			ViewUtil.setVisibility(render.getMainView(), View.VISIBLE);
		}
	}
	
	public boolean isPlayerReady() {
		if (cover != null) {
			return cover.isPrepared();
		}
		return false;
	}

	@Override
	public void onPrepared() {
		if (render != null) {
			render.setPlatformFlag(getPlatformType());
		}
	}

    @Override
    public boolean setAd(VASTAd ad) {
    	super.setAd(ad);
        boolean bret = false;
		try{
			if (context == null)
				return bret;
			if (this.ad == null) {
				return bret;
			}
			if(this.ad instanceof VASTAd){
				VASTAd vastAd = this.ad;
				if(vastAd.isInteractAd() && vastAd.isInteractValide()){
					//打开支持点击
					if(vastAd.getCurrentMediaFile()!=null && vastAd.getCurrentMediaFile().getVideoClick()!=null
						 && vastAd.getCurrentMediaFile().getVideoClick().getClickThrough()!=null){
						// prepared only reflects whether a click-through URL exists;
						// applySupportClick copies it onto the ad, and this branch returns true
						// without giving the cover a source.
						prepared = true;
					}else{
						prepared = false;
					}
					applySupportClick(this.ad);
					return true;
				}
			}
			// A static resource with a non-empty URL gives mode 1; a null resource or an empty URL
			// gives mode 0.
			if (this.ad.getCurrentStaticResource() == null
					|| TextUtils.isEmpty(this.ad.getCurrentStaticResource()
					.getUrl())) {
				// 0: 视频广告
				adMode = 0;
				for (VASTMediaFile file : this.ad.getMediaFiles()) {
					if (file != null) {
						mediaFile = file;
						bret = true;
						break;
					}
				}
			} else {
				bret = true;
				staticResource = this.ad.getCurrentStaticResource();
				// 1: 图片广告
				adMode = 1;
			}

			// In both modes mediaFile ends up as the first non-null media file, so an image ad
			// that also lists media files still gets one, and bret becomes true.
			for (VASTMediaFile file : this.ad.getMediaFiles()) {
				if (file != null) {
					bret = true;
					mediaFile = file;
					break;
				}
			}

			if(bret == false)
				return false;

			if(canShow(this.context)==false)
				return false;

			// Mode 2 is never set in this method but is treated like an image ad.
			if (adMode == 1
					|| adMode == 2){
				if(staticResource == null)
					return false;
				cover.setSource(staticResource.getUrl());
			} else {
				if(mediaFile == null)
					return false;
				cover.setSource(mediaFile.getValue());
			}
		}catch (Throwable t){
			return false;
		}
        return bret;
    }

	@Override
	public boolean canShow(Context context) {
		if (context == null)
			return false;
		createCover(context);
		initView(context);
		if (cover != null)
			return true;
		return false;
	}
	public void applySupportClick(VASTAd vast){
		if(vast==null){
			if(coverListener!=null){
				coverListener.onAdInvalid();
			}
			return;
		}
		vast.setmSupoortClick(prepared);

	}

	@Override
	public void setPlatformOverride(String platformType) {
		super.setPlatformOverride(platformType);
		if (render != null) {
			render.setPlatformFlag(platformType);
		}
	}


	public void setSkipEnabled(boolean enable) {
		if (render == null) {
			return;
		}
		if(!(render instanceof PreRollAdView)){
			return;
		}
		((PreRollAdView)render).setFullScreen(enable);
	}

	@Override
	public void onAdsLoaded(Context context, List<VASTAd> vastAd) {
		if (coverFactory != null) {
			coverFactory.setPreloadEnabled(true);
			coverFactory.preload(context, parent, vastAd);
		}
	}

	@Override
	public void initView(Context context) {
		// A view built before the first successful render is detached and rebuilt; once rendered,
		// a new view is created only if render was cleared.
		if (!rendered) {
			if (render != null) {
				ViewUtil.removeView(parent, render.getMainView());
			}
			renderAd(context);
		} else if (render == null) {
			renderAd(context);
		}

		if(render != null){
			// bind runs on every call, so the view is refreshed with the current ad even when it
			// is reused.
			render.bind(ad);
		}
	}
}
