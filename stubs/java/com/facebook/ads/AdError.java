// Stand-in for the ad SDK's AdError: callback parameter type only; not the real SDK.
package com.facebook.ads;

/** An ad failure; this stand-in never reports one. */
public class AdError {
}
