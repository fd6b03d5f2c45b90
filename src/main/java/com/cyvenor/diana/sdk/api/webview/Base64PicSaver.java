/*
 * A PicSaver subclass with no members of its own, used by Base64SaveTask through its inherited
 * lastPath and lastName.
 */
package com.cyvenor.diana.sdk.api.webview;

public class Base64PicSaver extends PicSaver {}
