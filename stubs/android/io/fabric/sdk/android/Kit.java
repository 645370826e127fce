// Stand-in for a Fabric kit (Fabric is not served): something Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
