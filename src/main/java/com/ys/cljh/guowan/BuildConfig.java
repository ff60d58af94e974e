package com.ys.cljh.guowan;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
