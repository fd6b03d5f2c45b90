package com.cyvenor.groot;

public final class BuildConfig {
}
