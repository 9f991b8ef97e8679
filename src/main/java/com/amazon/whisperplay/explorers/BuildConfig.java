package com.amazon.whisperplay.explorers;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.amazon.whisperplay.explorers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "generic";
  public static final int VERSION_CODE = 25004200;
  public static final String VERSION_NAME = "2.5.250042.00";
}
