package com.lormetro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
