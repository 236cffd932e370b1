// Stand-in for the Audience Network's native ad callbacks (see Ad).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
