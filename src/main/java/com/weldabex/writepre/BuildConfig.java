package com.weldabex.writepre;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
