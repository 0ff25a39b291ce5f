/*
 * Stand-in for the Crashlytics kit of the crash-report service, which no registry serves. It
 * reports nothing; RecorderActivity only hands an instance to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
