/*
 * Shows one companion ad card inside a host container, with optional enter and exit animations and
 * event reporting. The host calls prepareContainer first, then bindData or showScheme, which
 * attaches the view if needed, sizes it for side-aligned styles, fills text and images from the
 * first NativeCompanion item and wires clicks. Content clicks hide the card, report a click and
 * notify the listener; the like button reports a like; the close button plays the exit animation,
 * then reports the close and notifies onDismiss. Children are looked up by id, so the view must
 * already contain that layout.
 */
package com.renvivel.viewgroup.dynamicview;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.MainThreadRunner;
import com.renvivel.mgutil.ViewUtil;
import com.renvivel.mgutil.AppInfo;
import com.teltenix.R;
import com.teltenix.event.report.AdEventReporter;
import com.teltenix.model.CompanionPlus;
import com.teltenix.model.NativeCompanion;

public class SingleRelativeSchemeView extends RelativeLayout implements CornerSchemeView {

	private Animation enterAnimation;
	private Animation exitAnimation;

	/**
	 * Set by showScheme; its first item is cast to NativeCompanion wherever it is reported.
	 */
	private CompanionPlus data;

	private AdEventReporter reporter;

	/**
	 * Only Left and Right change sizes in adjustLayout; the default Center keeps the layout's own
	 * sizes.
	 */
	private CornerSchemeView.SchemeAlignment style = CornerSchemeView.SchemeAlignment.Center;
	private CornerViewImp.CornerEventListener eventListener;
    /**
     * Supplied by prepareContainer; appear and disappear attach and detach this view here, so
     * prepareContainer must run before showScheme.
     */
    private ViewGroup container;
    private MarginLayoutParams containerParams;
	public SingleRelativeSchemeView(@NonNull Context context) {
		super(context);
		initReporter();
	}

	public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initReporter();
	}

	public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initReporter();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SingleRelativeSchemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initReporter();
	}

	/**
	 * Every constructor creates the reporter, so it is non-null in the methods below.
	 */
	private void initReporter() {
		reporter = new AdEventReporter(getContext());
    }

	@Override
	public SingleRelativeSchemeView getSchemeView() {
		return null;
	}

	@Override
	public void startTurning() {

	}

	@Override
	public void stopTurning() {

	}

	/**
	 * Any other argument type throws ClassCastException; null is ignored by showScheme.
	 */
	@Override
	public void bindData(Object data) {
        showScheme((CompanionPlus) data);
	}

	/**
	 * True between appear and disappear; showScheme checks it so the view is not attached twice.
	 */
	private boolean visible = false;

	@Override
	public void appear(boolean animation) {
		ViewUtil.addView(container, this, containerParams);
		visible = true;
		if (animation && enterAnimation != null) {
			startAnimation(enterAnimation);
		}
	}

	@Override
	public void disappear(boolean animation) {
		// With an exit animation the flag drops at once but the view stays attached until the end
		// callback, which detaches it through disappear(false), reports the close and notifies
		// onDismiss. Without one, the view is only removed, with no close report or dismiss event.
		visible = false;
        if (animation && exitAnimation != null) {
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
				public void onAnimationStart(Animation animation) {

                }

                @Override
				public void onAnimationEnd(Animation animation) {
                    disappear(false);
                    reporter.reportClose(data.getItems().get(0));
                    if (eventListener != null) {
                        eventListener.onDismiss();
                    }
                }

                @Override
				public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(exitAnimation);
        } else {
            MainThreadRunner.run(new Runnable() {
                @Override
				public void run() {
                    ViewUtil.removeView(container, SingleRelativeSchemeView.this);
                }
            });
        }
	}

	@Override
	public boolean isVisiblity() {
        return visible;
	}

	/**
	 * Used by appear, showScheme and disappear; returns this for chaining.
	 */
	@Override
	public CornerViewImp setInterectAnimation(Animation enter, Animation exit) {
		enterAnimation = enter;
		exitAnimation = exit;
		return this;
	}

	public CornerSchemeView.SchemeAlignment getStyle() {
		return style;
	}

	public void setStyle(CornerSchemeView.SchemeAlignment style) {
		this.style = style;
	}

	@Override
	public CornerSchemeView prepareContainer(ViewGroup container, MarginLayoutParams params) {
		this.container = container;
        containerParams = params;
        return this;
	}

	@Override
	public void setEventListener(CornerViewImp.CornerEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Hides without animation, reports a click only when data has a first item, and passes index 0
	 * to the listener.
	 */
	private void handleContentClick() {
		disappear(false);
        if (reporter != null && data != null && data.getItems() != null && data.getItems().size() > 0) {
            reporter.reportClick(data.getItems().get(0));
        }
        if (eventListener != null) {
            eventListener.onClick(0);
        }
    }

    /**
     * Only reachable after showScheme has set data with a first item.
     */
    private void reportLike() {
        reporter.reportLike(data.getItems().get(0));
	}

	/**
	 * Close report and onDismiss fire only when an exit animation was set.
	 */
	private void handleClose() {
		disappear(true);
	}


	// Sizes the image and content frame from the screen width for side-aligned styles
	private void adjustLayout() {
		// Image height is 47% of the screen width and its width 1.42 times that: a 1080 px wide
		// screen gives 507 x 719 px. The small icon sits 25 dp above the image's bottom edge, and
		// the content frame takes the image width.
		if(style == CornerSchemeView.SchemeAlignment.Right){
			Point screenXY = AppInfo.getScreenSize(getContext());
			ImageView ivLargeImage = (ImageView) findViewById(R.id.largeimage);
			LayoutParams ivMarginParams = (LayoutParams) ivLargeImage.getLayoutParams();
			ivMarginParams.height = (int) (screenXY.x*0.47);
			ivMarginParams.width = (int) (ivMarginParams.height*1.42);
			LayoutParams stvMarginParams = (LayoutParams) ((ImageView) findViewById(R.id.small_icon)).getLayoutParams();
			stvMarginParams.topMargin = ivMarginParams.height - DensityUtils.dpToPx(getContext(), 25.0F);
			
			View ivcontentView = findViewById(R.id.contentFrame);
			LayoutParams contentParams = (LayoutParams) ivcontentView.getLayoutParams();
			contentParams.width = ivMarginParams.width;

		}else if(style == CornerSchemeView.SchemeAlignment.Left){
			Point screenXY = AppInfo.getScreenSize(getContext());
			ImageView ivLargeImage = (ImageView) findViewById(R.id.largeimage);
			LayoutParams ivMarginParams = (LayoutParams) ivLargeImage.getLayoutParams();
			ivMarginParams.height = (int) (screenXY.x*0.47);
			ivMarginParams.width = (int) (ivMarginParams.height*1.42);
			LayoutParams stvMarginParams = (LayoutParams) ((ImageView) findViewById(R.id.small_icon)).getLayoutParams();
			stvMarginParams.topMargin = ivMarginParams.height - DensityUtils.dpToPx(getContext(), 25.0F);
			// Left style also places the icon 25 dp left of the image's right edge; Right leaves
			// its horizontal position to the layout.
			stvMarginParams.leftMargin = ivMarginParams.width - DensityUtils.dpToPx(getContext(), 25.0F);

            View ivcontentView = findViewById(R.id.contentFrame);
			LayoutParams contentParams = (LayoutParams) ivcontentView.getLayoutParams();
			contentParams.width = ivMarginParams.width;
		}
	}



	/**
	 * Returns with nothing changed unless there is a non-null first item.
	 */
	public void showScheme(final CompanionPlus schemeItem) {
		if(schemeItem == null
                || schemeItem.getItems() == null
                || schemeItem.getItems().size() <= 0
                || schemeItem.getItems().get(0) == null){
			return;
		}
		this.data = schemeItem;
		// Attaches only when not already shown, so later calls refresh the card in place.
		if(!isVisiblity()){
			appear(false);
		}
		adjustLayout();
		// A show event is reported on every call, refreshes included.
		reporter.reportShow(schemeItem.getItems().get(0));
		NativeCompanion nativeAD = schemeItem.getItems().get(0);
		// Empty title or content leaves whatever text the view already has.
		if(!TextUtils.isEmpty(nativeAD.getTitle())) {
			TextView tvTitle = (TextView) findViewById(R.id.title);
			tvTitle.setText(nativeAD.getTitle());
		}

		if(!TextUtils.isEmpty(nativeAD.getContent())) {
			TextView tvContentText = (TextView) findViewById(R.id.contentText);
			tvContentText.setText(nativeAD.getContent());

		}
		RelativeLayout contentView = (RelativeLayout) findViewById(R.id.contentFrame);
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleContentClick();
            }
        });

		// This id may be missing from the layout; when present it acts like the content frame.
		RelativeLayout congtentView = (RelativeLayout) findViewById(R.id.congtentView);
		if(congtentView != null){
			congtentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleContentClick();
				}
			});
		}

		final ImageButton likeButton = (ImageButton) findViewById(R.id.dianzanButton);

		// The first tap shows the pressed icon and makes the button unclickable, so repeat taps
		// send nothing until the listener is set again.
		likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(likeButton != null){
					likeButton.setImageResource(R.drawable.dianzan_press);
					likeButton.setClickable(false);
				}
				reportLike();
			}
		});
		TextView tvDetail = (TextView) findViewById(R.id.tvAdDetail);

		// Without detail text, or with details disabled, the like button is hidden too, and
		// nothing here shows it again on a later bind.
		if(!(TextUtils.isEmpty(nativeAD.getDetailText())) && !nativeAD.isDetailDisabled()){
			ViewUtil.setVisibility(tvDetail, View.VISIBLE);
			tvDetail.setText(nativeAD.getDetailText() );
			tvDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleContentClick();
				}
			});
		}else{
			ViewUtil.setVisibility(tvDetail, View.GONE);
			ViewUtil.setVisibility(likeButton, View.GONE);
		}




        ImageView close = (ImageView) findViewById(R.id.schemeClose);
        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
				public void onClick(View v) {
                    handleClose();
				}
            });
        }

		ImageView ivLargeImage = (ImageView) findViewById(R.id.largeimage);
		if(!TextUtils.isEmpty(nativeAD.getImageUrl())){
			String largeimg = nativeAD.getImageUrl();
			// URLs ending in gif or GIF load as animated GIFs; both paths share the scale type and
			// placeholder.
			if(largeimg.endsWith("gif") || largeimg.endsWith("GIF")){
				ImageUtil.loadUri(ivLargeImage, Uri.parse(nativeAD.getImageUrl()),
                        ImageOptions.toBuilder(largeimg, ImageOptions.DEFAULT)
								.setScaleType(1)
								.setAsGif(true)
								.setPlaceholderId(Integer.valueOf(R.drawable.mgmi_shape_placeholder)).build(), null);
			}else{
				ImageUtil.loadUri(ivLargeImage, Uri.parse(nativeAD.getImageUrl()), 
						ImageOptions.toBuilder(largeimg, ImageOptions.DEFAULT)
						.setScaleType(1)
						.setPlaceholderId(Integer.valueOf(R.drawable.mgmi_shape_placeholder)).build(), null);
			}
		}

		// The circular small icon loads only for companion types 2 and 3 with an icon URL.
		if(schemeItem.getType() == 2 || schemeItem.getType() == 3){
			if(!TextUtils.isEmpty(nativeAD.getIconUrl())){
				ImageView sicl = (ImageView) findViewById(R.id.small_icon);
				if(sicl != null){
					String sf =  nativeAD.getIconUrl();
					ImageUtil.loadUri(sicl, Uri.parse(nativeAD.getIconUrl()),
							ImageOptions.toBuilder(sf, ImageOptions.DEFAULT).setCircleCrop(true).setScaleType(1).build(), null);
				}
			}
		}
		// Plays on every call; appear is called above without animation, so a first show plays it
		// once.
		if(enterAnimation != null){
			startAnimation(enterAnimation);
		}
	}


}
