/*
 * Wraps the ad server's JSON for one ad and reads its fields on each call. Missing strings read as
 * empty text, missing numbers as 0, and a missing rewarded flag as false. It also sends the ad's
 * state reports, which go through e without waiting for any answer.
 */
package ir.tapsell.sdk.network.a.a;

import android.content.Context;
import android.net.Uri;

import ir.tapsell.sdk.network.remote.e;

import org.json.JSONObject;

import java.util.UUID;

/**
 * An ad suggestion, as the ad server sent it.
 */
public class g {
    private final JSONObject json;

    public g(JSONObject json) {
        this.json = json;
    }

    public UUID a() {
        // Throws IllegalArgumentException unless id is a UUID string.
        return UUID.fromString(json.optString("id"));
    }

    public String c() {
        return json.optString("title");
    }

    public String i() {
        return json.optString("description");
    }

    public String e() {
        return json.optString("iconUrl");
    }

    /**
     * Returns a new view over the same JSON, so the creative fields sit at the top level beside
     * the ad's own fields.
     */
    public h h() {
        return new h(json);
    }

    public String getVideoUrl() {
        return json.optString("videoUrl");
    }

    public boolean isRewarded() {
        return json.optBoolean("rewarded");
    }

    /**
     * How long the ad may wait to be shown, in ms.
     */
    public long getTtl() {
        return json.optLong("ttl");
    }

    public void b(Context context) {
        reportState(context, "received", null);
    }

    public void c(Context context) {
        reportState(context, "doing", null);
    }

    public void a(Context context, String extra) {
        reportState(context, "done", extra);
    }

    private void reportState(Context context, String state, String extra) {
        // With state done and extra a b, the url ends &state=done&extra=a%20b.
        e.a(context, e.baseUrl + "state?ad=" + a() + "&state=" + state + (extra == null ? "" : "&extra=" + Uri.encode(extra)));
    }
}
