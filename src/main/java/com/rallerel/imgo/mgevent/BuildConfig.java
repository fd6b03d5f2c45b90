package com.rallerel.imgo.mgevent;

public final class BuildConfig {
}
