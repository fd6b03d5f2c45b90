package com.rallerel.imgo.util;

/**
 * 图片相关工具类
 */

public class HeifUtil {
}
