/*
 * Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
 */
package com.facebook.ads;

/**
 * One constant, in an enum; the SDK's AdSize is a class.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
