package com.cyvenor.groot.im;

public final class BuildConfig {
}
