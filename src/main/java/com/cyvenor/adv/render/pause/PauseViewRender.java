/*
 * Renders the pause-screen ad overlay for a VAST ad. createView inflates one of two layouts
 * depending on the ad's style, bindAd shows or hides the voice toggle and fills in the
 * click-through text, and refreshOrigin sets the origin label. createView needs this.ad to be set
 * already; without it no view is inflated. The voice icon and voiceState are shared by the bind
 * path and the icon's click handler, and both report changes through the same render callback.
 */
package com.cyvenor.adv.render.pause;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.R;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.Clicks;
import com.teltenix.model.VASTAd;
import com.cyvenor.adv.render.base.VastAdViewRender;

public class PauseViewRender extends VastAdViewRender {
    private TextView originText;
    private TextView detailText;
    /**
     * Set in createView; it is true when the ad style equals 3, which selects the alternate
     * layout.
     */
    private boolean isSuperStyle;
    private ImageView voiceIcon;
    // 0: sound off, any other value: sound on
    public int voiceState = 0;

    /**
     * Makes the icon image match voiceState, then reports to the callback with the caller's code
     * and a flag that is true while sound is off. The bind path passes 4 and the icon click passes
     * 2. If the icon is missing, only the image change is skipped and the callback still fires.
     */
    private void updateVoiceState(int from) {
        if (voiceState == 0) {
            if (voiceIcon != null) {
                voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            }
        } else {
            if (voiceIcon != null) {
                voiceIcon.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            }
        }

        if (callback != null) {
            callback.onRenderEvent(from, voiceState == 0);
        }
    }


    @Override
    public void onReady() {
        // extraView is assigned in createView only for the standard layout; when it is null, no
        // close handler is attached here.
        if (extraView != null) {
            extraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAdEvent(null);
                    }
                }
            });
        }
    }

    @Override
    public void onBindClickArea(Object adObj) {
        updateClickArea((VASTAd) adObj);
    }


    /**
     * Hands the ad to the base bind, then reads back this.ad, so the rest works on whatever the
     * base stored. Media ads show the voice icon and push the current state, and other ads hide
     * it.
     */
    public void updateClickArea(VASTAd ad) {
        super.onBindClickArea(ad);
        VASTAd current = (VASTAd) this.ad;
        if (current != null && current.isMediaVast()) {
            ViewUtil.setVisibility(voiceIcon, View.VISIBLE);
            updateVoiceState(4);
        } else {
            ViewUtil.setVisibility(voiceIcon, View.GONE);
        }
        // Click data comes from the current media file for media ads and from the static resource
        // otherwise. A media ad with no current media file also falls back to the static resource,
        // and if both are missing, clicks stays null.
        Clicks clicks = null;
        if (current != null) {
            if (current.isMediaVast() && current.getCurrentMediaFile() != null) {
                clicks = current.getCurrentMediaFile().getVideoClick();
            } else if (current.getCurrentStaticResource() != null) {
                clicks = current.getCurrentStaticResource().getVideoClick();
            }
        }


        // With no click data or no inflated view, detailText keeps its previous text and
        // visibility.
        if (clicks != null && mainView != null) {
            Context context = mainView.getContext();
            if (context == null) {
                // Falls back to the application context so getClickText still gets a context when
                // the view has none.
                context = AdSdkContext.getAppContext();
            }
            CharSequence clickText = clicks.getClickText(context);
            if (!TextUtils.isEmpty(clickText)) {
                if (detailText != null) {
                    detailText.setText(clickText);
                }
                ViewUtil.setVisibility(detailText, View.VISIBLE);
                if (detailText != null) {
                    // The listener is attached again on every bind and reports a click on the
                    // detail text with an empty ClickPosition.
                    detailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onViewClickAt(detailText, new ClickPosition());
                            }
                        }
                    });
                }
            } else {
                ViewUtil.setVisibility(detailText, View.GONE);
            }
        }
    }

    public void updateOriginText(VASTAd ad) {
        super.onBindInfo(ad);
        // The base refresh runs first, even when there is no label or view to update.
        if (originText == null || mainView == null) {
            return;
        }

        VASTAd current = (VASTAd) this.ad;
        // A non-empty origin is formatted into the description string; a null or empty origin, or
        // no ad at all, shows the template text instead.
        if (current != null && current.getAdOrigin() != null && !TextUtils.isEmpty(current.getAdOrigin())) {
            String txt = mainView.getResources().getString(R.string.mgmi_adform_dsc, current.getAdOrigin());
            originText.setText(txt);
        } else {
            originText.setText(mainView.getResources().getString(R.string.mgmi_template_ad));
        }
    }

    @Override
    public void onBindInfo(Object adObj) {
        updateOriginText((VASTAd) adObj);
    }

    @Override
    public void createView(Context context) {
        if (ad != null) {
            // Style 3 picks the super-style layout, which skips the detail-text and close-icon
            // lookups, so detailText keeps whatever value it had before.
            boolean isSuperStyleAd = ((VASTAd) ad).getAdStyle() == 3;
            this.isSuperStyle = isSuperStyleAd;
            if (isSuperStyleAd) {
                mainView = LayoutInflater.from(context).inflate(R.layout.mgmi_super_pauseview_control, null);
            } else {
                mainView = LayoutInflater.from(context).inflate(R.layout.mgmi_pauseview_control, null);
                detailText = mainView.findViewById(R.id.tv_pause_detail);
                extraView = mainView.findViewById(R.id.closeAdIcon);
            }
            voiceIcon = (ImageView) mainView.findViewById(R.id.mgmi_ad_voice);
            if (voiceIcon != null) {
                voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click flips between 0 and 1. Any nonzero value counts as sound on,
                        // so a value such as 5 set elsewhere becomes 0 on the next click.
                        if (voiceState == 0) {
                            voiceState = 1;
                        } else {
                            voiceState = 0;
                        }
                        updateVoiceState(2);
                    }
                });
            }
        }
    }
}
