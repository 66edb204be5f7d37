// Stand-in for the ad service's SDK (there is no ad server here): the banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
