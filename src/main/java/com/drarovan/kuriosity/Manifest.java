package com.drarovan.kuriosity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, prefixed with the same application id that BuildConfig declares.
     */
    public static final String JPUSH_MESSAGE="com.drarovan.kuriosity.permission.JPUSH_MESSAGE";
  }
}
