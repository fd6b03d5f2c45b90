package com.cyvenor.groot.arch;

public final class BuildConfig {
}
