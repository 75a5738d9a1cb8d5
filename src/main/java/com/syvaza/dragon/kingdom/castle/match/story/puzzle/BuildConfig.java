package com.syvaza.dragon.kingdom.castle.match.story.puzzle;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syvaza.dragon.kingdom.castle.match.story.puzzle";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.0";
    public static final int VERSION_CODE = 52;
}
