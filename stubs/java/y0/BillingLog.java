/* Stand-in for the billing library's logger: it writes to android.util.Log. */
package y0;

import android.util.Log;

public class BillingLog {
    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
