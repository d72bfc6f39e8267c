package com.zentalin.staysafe;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
