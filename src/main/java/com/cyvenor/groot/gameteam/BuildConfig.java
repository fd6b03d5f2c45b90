package com.cyvenor.groot.gameteam;

public final class BuildConfig {
}
