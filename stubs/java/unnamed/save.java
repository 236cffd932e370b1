// Stand-in for the outside class unnamed.save, called first in SplashActivity.onCreate. What it
// did is not known, so m() does nothing.
package unnamed;

import android.content.Context;

public final class save {

    public static void m(Context context) {
    }
}
