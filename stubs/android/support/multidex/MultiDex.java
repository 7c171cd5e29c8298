/*
 * Stand-in for android.support.multidex.MultiDex (the support library, not served from Maven Central).
 * On API 21 and up the runtime loads every dex file itself, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
