package com.solletor.catchbird.egg;

/** Configuration for automatic build of application. */
public final class BuildConfig {
    /** Boolean flag to check debug/release mode */
    public static final boolean DEBUG = true;
}
