/*
 * Callback contract a renderer uses to report each stage of an ad, from start and request through
 * impression, click, failure, close and completion.
 */
package com.teltenix.ads.api.loader;

import com.teltenix.model.VASTAd;
import com.teltenix.ssp.AdError;

public interface VastAdListener<DATA extends VASTAd> {
	void onStart(DATA data);

	void onRequestSuccess(DATA data);

	void onImpSuccess(DATA data);

	void onClick(DATA data);

	void onFail(AdError adError);

	void onClose(DATA data, boolean complete);

	void onAdComplete(DATA data, boolean complete);
	
	void onHasAd(boolean hasAd);
}
