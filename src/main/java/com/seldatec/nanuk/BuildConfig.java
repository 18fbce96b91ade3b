package com.seldatec.nanuk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
