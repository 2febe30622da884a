package com.welvano.brainmatch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
