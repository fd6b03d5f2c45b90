package com.cyvenor.cdn;

public final class BuildConfig {}
