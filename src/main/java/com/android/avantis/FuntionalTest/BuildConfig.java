package com.android.avantis.FuntionalTest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
