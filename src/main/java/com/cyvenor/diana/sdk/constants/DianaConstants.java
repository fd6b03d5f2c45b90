package com.cyvenor.diana.sdk.constants;

/**
 * 常量
 */
public final class DianaConstants {
}
