package com.dormenex.ttjz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
