// Stand-in for the ad SDK's Ad: marker for any ad object; not the real SDK.
package com.facebook.ads;

/** Marker type passed to ad callbacks. */
public interface Ad {
}
