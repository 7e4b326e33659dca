/*
 * Builds the JSON texts passed to Unity, with one nested class per message shape, each fixing its
 * field names and their order. Fields are kept in a LinkedHashMap, so the JSON lists them in
 * constructor order, and the tests compare them as exact strings.
 */
package ir.tapsell.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JSON texts sent to Unity, with the fields under their parameter names.
 */
public class h {
    private static class Message {
        private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

        /**
         * Arguments alternate name and value; the count must be even, because each name is read
         * together with the value after it.
         */
        Message(Object... namesAndValues) {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }

        public String a() {
            return new JSONObject(fields).toString();
        }
    }

    public static class a extends Message {
        public a(String zoneId, String adId) {
            super("zoneId", zoneId, "adId", adId);
        }
    }

    public static class b extends Message {
        public b(String zoneId, String error) {
            super("zoneId", zoneId, "error", error);
        }
    }

    public static class c extends Message {
        public c(String zoneId, String adId, String title, String description, String iconUrl,
                 String callToActionText, String portraitImageUrl, String landscapeImageUrl) {
            super("zoneId", zoneId, "adId", adId, "title", title, "description", description, "iconUrl", iconUrl,
                    "callToActionText", callToActionText, "portraitImageUrl", portraitImageUrl,
                    "landscapeImageUrl", landscapeImageUrl);
        }
    }

    /**
     * Produces, for example, {"zoneId":"video","adId":...,"completed":true,"rewarded":true}; the
     * flags stay JSON booleans, not strings.
     */
    public static class d extends Message {
        public d(String zoneId, String adId, boolean completed, boolean rewarded) {
            super("zoneId", zoneId, "adId", adId, "completed", completed, "rewarded", rewarded);
        }
    }

    /**
     * Zone only, the shape of messages such as NotifyNoAdAvailable in the tests.
     */
    public static class e extends Message {
        public e(String zoneId) {
            super("zoneId", zoneId);
        }
    }
}
