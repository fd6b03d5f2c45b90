/*
 * Picture creative of a boot ad item (flash_pic, thumbnail_pic).
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.io.Serializable;

public class FlashPic implements JsonBean, Serializable {
}
