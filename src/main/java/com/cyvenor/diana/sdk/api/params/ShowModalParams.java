/*
 * Options for a modal dialog: a title, content, confirm and cancel labels with their colors, and
 * whether a cancel button is shown. It is a plain bean with getters and setters. showCancel is
 * false unless it is set.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class ShowModalParams {
	private String title;
	private String content;
	private String confirmText;

	private String confirmColor;
	private boolean showCancel;

	private String cancelText;
	private String cancelColor;

	public String getCancelColor() {
		return cancelColor;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getConfirmColor() {
		return confirmColor;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShowCancel() {
		return showCancel;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setCancelColor(String cancelColor) {
		this.cancelColor = cancelColor;
	}

	public void setConfirmColor(String confirmColor) {
		this.confirmColor = confirmColor;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * String fields are quoted, so an unset one prints as 'null', while showCancel prints bare as
	 * true or false.
	 */
	@Override
	public String toString() {
		return "ShowModalParams{" +
				"title='" + title + '\'' +
				", content='" + content + '\'' +
				", confirmText='" + confirmText + '\'' +
				", confirmColor='" + confirmColor + '\'' +
				", showCancel=" + showCancel +
				", cancelText='" + cancelText + '\'' +
				", cancelColor='" + cancelColor + '\'' +
				'}';
	}
}
