package com.obraro.cotte;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
