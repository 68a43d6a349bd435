// Stand-in for the MultiDex support library: lets the project's code run here; not the library.
package android.support.multidex;

import android.content.Context;

/** Here all classes are on one class path, so there are no secondary dex files to install. */
public class MultiDex {
    public static void install(Context context) {
    }
}
