// Stand-in for Fabric (crash reporting can't be had here): the kit type Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
