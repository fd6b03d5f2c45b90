package com.cyvenor.open.sdk;

public final class BuildConfig {

}
