package com.cyvenor.task;

public final class BuildConfig {
}
