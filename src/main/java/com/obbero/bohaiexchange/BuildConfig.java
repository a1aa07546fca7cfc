package com.obbero.bohaiexchange;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
