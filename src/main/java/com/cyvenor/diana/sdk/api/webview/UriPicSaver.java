/*
 * Concrete PicSaver that adds nothing to the base class.
 */
package com.cyvenor.diana.sdk.api.webview;

public class UriPicSaver extends PicSaver {
}
