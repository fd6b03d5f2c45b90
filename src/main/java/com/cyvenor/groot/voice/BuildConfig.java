package com.cyvenor.groot.voice;

public final class BuildConfig {
}
