package com.altario.pro.guowan;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
