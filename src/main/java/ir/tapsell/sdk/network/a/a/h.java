/*
 * Reads the creative fields of an ad suggestion's JSON: image urls, target url, call-to-action
 * text and click urls.
 */
package ir.tapsell.sdk.network.a.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The creative of an ad suggestion.
 */
public class h {
    private final JSONObject json;

    public h(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.optString("portraitImageUrl");
    }

    public String b() {
        return json.optString("landscapeImageUrl");
    }

    public String d() {
        return json.optString("url");
    }

    public String e() {
        return json.optString("callToAction");
    }

    public List<String> f() {
        List<String> urls = new ArrayList<String>();
        JSONArray array = json.optJSONArray("clickUrls");
        // A missing clickUrls array gives an empty list; each element is read as text.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
