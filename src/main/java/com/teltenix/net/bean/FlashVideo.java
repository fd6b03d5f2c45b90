/*
 * Video creative of a boot ad item (flash_video).
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.io.Serializable;

public class FlashVideo implements JsonBean, Serializable {
}
