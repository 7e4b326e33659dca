/*
 * Opens a url in whatever app handles it, logging instead of throwing when that fails.
 */
package ir.tapsell.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.tapsell.sdk.d.c;

public class l {
    public static void a(Context context, String url) {
        try {
            // NEW_TASK lets a context that is not an Activity start it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            c.a("Could not open " + url + ": " + e);
        }
    }
}
