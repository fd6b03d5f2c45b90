package com.cyvenor.groot.base;

public final class BuildConfig {
}
