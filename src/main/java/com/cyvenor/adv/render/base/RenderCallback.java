/*
 * Receives a render's clicks, close and events, and supplies the player's frame capture, position
 * and play state.
 */
package com.cyvenor.adv.render.base;

import android.graphics.Bitmap;
import android.view.View;

import com.renvivel.mgutil.ClickPosition;

public interface RenderCallback {

	void onViewClickAt(View view, ClickPosition position);

	void onViewClick(View view);


	void onClose();

	void onAdEvent(Object object);

	void onMuteChanged(boolean muted);

	Bitmap captureFrame(int width, int height);

	int getPosition();

	int getPlayState();

	void onRenderEvent(int eventId, Object args);


}
