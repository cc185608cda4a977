package com.dratera.hl;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
