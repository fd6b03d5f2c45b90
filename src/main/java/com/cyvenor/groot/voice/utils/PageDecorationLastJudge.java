/*
 * Empty marker interface in the utils package that declares no methods.
 */
package com.cyvenor.groot.voice.utils;

public interface PageDecorationLastJudge {
}
