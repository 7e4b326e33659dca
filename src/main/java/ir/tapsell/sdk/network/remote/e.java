/*
 * Sends the SDK's HTTP requests one at a time on a single background thread and delivers each
 * answer to a c on the main thread. Ad requests build their url from the zone, the ad type, caller
 * parameters and the stored settings. State reports pass no answer and are not followed up. The
 * response code picks the callback.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.f_2;
import ir.tapsell.sdk.nativeads.c;
import ir.tapsell.sdk.network.a.a.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP to the ad server.
 */
public class e {
    /**
     * The ad server's base url, ending in a slash.
     */
    public static String baseUrl = "http://localhost:8080/";
    /**
     * One thread, so requests run strictly in the order they were queued; the tests wait on it to
     * let them finish.
     */
    public static final ExecutorService background = Executors.newSingleThreadExecutor();

    public static void a(Context context, String url) {
        get(context, url, null);
    }

    public static void requestAd(Context context, String zoneId, String type, String parameters, c answer) {
        get(context, baseUrl + "ad?zone=" + Uri.encode(zoneId) + "&type=" + type + parameters + f_2.requestParameters(context), answer);
    }

    /**
     * Gets the url in the background; logs failures, and every answer in debug mode.
     */
    private static void get(Context context, final String url, final c answer) {
        // Read before queuing, so the debug setting at call time decides the logging.
        final boolean debug = f_2.a(context);
        background.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    // Codes of 400 and up carry their text in the error stream; the \A delimiter
                    // makes one token of the whole body, and a body with no content reads as empty
                    // text.
                    Scanner scanner = new Scanner(code < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")
                            .useDelimiter("\\A");
                    body = scanner.hasNext() ? scanner.next() : "";
                } catch (IOException e) {
                    // -1 marks a failed connection or read and later becomes answer.b().
                    code = -1;
                }
                if (debug || code == -1) {
                    ir.tapsell.sdk.d.c.a("Request " + url + " answered " + code);
                }
                if (answer == null) {
                    return;
                }
                final int answerCode = code;
                final String answerBody = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 gives no network, 204 gives no ad, 400 and up give an error with the
                        // body as its text, and anything else, such as 200 with JSON, is parsed as
                        // an ad; unparsable JSON also becomes an error.
                        if (answerCode == -1) {
                            answer.b();
                        } else if (answerCode == 204) {
                            answer.a();
                        } else if (answerCode >= 400) {
                            answer.a(answerBody);
                        } else {
                            try {
                                answer.a(new g(new JSONObject(answerBody)));
                            } catch (JSONException e) {
                                answer.a("Unreadable ad: " + e.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }
}
