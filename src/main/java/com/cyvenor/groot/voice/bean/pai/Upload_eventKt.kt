/*
 * Holds a fixed, read-only list of six integer event codes.
 */
@file:JvmName("Upload_eventKt")

package com.cyvenor.groot.voice.bean.pai

val uploadEventCodes = listOf(1004,1005,1018,1021,1011,1012)
