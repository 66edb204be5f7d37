// Stand-in for the ad service's SDK (there is no ad server here): the ad that a callback names.
package com.facebook.ads;

public interface Ad {
}
