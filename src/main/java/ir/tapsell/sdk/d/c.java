/*
 * Writes a debug log line under the tag Tapsell.
 */
package ir.tapsell.sdk.d;

import android.util.Log;

public class c {
    public static void a(String message) {
        Log.d("Tapsell", message);
    }
}
