/*
 * Holds one mutable static delay in milliseconds, 300 unless reassigned.
 */
package com.dravilix.gallerylocker.loader;

public class Timeouts {
    public static long delayMillis = 300;
}
