// Stand-in for the analytics kit registry, under the name the app calls: it records each kit it
// is given in the Android log.
package d.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {
    public static void a(Context context, Object kit) {
        Log.i("Analytics", "kit registered: " + kit.getClass().getName());
    }
}
