// Stand-in for Umeng push's UMessage (com.umeng.message, a vendor SDK no registry serves): a push
// message, made from the JSON the push server sends (the payload a notification click carries as
// its "body" extra); it keeps the message's "extra" fields, the app's own keys and values.
package com.umeng.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        JSONObject fields = json.optJSONObject("extra");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, fields.getString(key));
            }
        }
    }
}
