// Stand-in for Fabric, the crash-report service, which is not served: with() accepts its kits
// and does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts no kits, unlike Fabric, and returns nothing.
     */
    public static void with(Context context, Kit... kits) {
    }
}
