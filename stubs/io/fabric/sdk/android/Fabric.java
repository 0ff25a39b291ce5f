/*
 * Stand-in for Fabric, the crash-report service's start-up class, which no registry serves. It
 * starts nothing and sends nothing; it only lets RecorderActivity's call compile and run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
