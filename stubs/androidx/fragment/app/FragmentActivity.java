// Stand-in for androidx.fragment's FragmentActivity: lets the project's code run here; not the library.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
