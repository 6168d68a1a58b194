package com.blogspot.nortaza.jlptn1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
