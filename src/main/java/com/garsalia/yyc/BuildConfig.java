package com.garsalia.yyc;

public final class BuildConfig
{
    public static final boolean DEBUG = true;
}
