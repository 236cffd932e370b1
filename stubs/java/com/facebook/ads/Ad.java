// Stand-in for the Facebook Audience Network ad SDK (com.facebook.ads), which the app uses in the
// API of its 5.x line. Ad services are not rebuilt: no ad is ever available, every load ends in a
// "no fill" error, so the app's own flow goes on without an ad.
package com.facebook.ads;

public interface Ad {
}
