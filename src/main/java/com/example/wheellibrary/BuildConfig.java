package com.example.wheellibrary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
