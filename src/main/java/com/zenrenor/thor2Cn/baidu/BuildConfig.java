package com.zenrenor.thor2Cn.baidu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
