/*
 * Parses a diagnosis config from JSON text in the constructor, keeping desc, md5 and every object
 * in "list". isValid reports whether parsing got through, and each walks the kept entries in their
 * order.
 */
package com.seltavo.diagnose.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A diagnosis config: {"desc": .., "md5": .., "list": [{"type": "tcp", "addr": "host:port", ..}, ..]}.
 */
public class LLCDiagnoseRequest {
    public String desc;
    public String md5;
    private final List<JSONObject> entries = new ArrayList<>();
    private boolean valid;

    public LLCDiagnoseRequest(String content) {
        try {
            JSONObject json = new JSONObject(content);
            desc = json.optString("desc");
            md5 = json.optString("md5");
            // getJSONArray throws when "list" is missing or is not an array, which marks the whole
            // request invalid; a missing desc or md5 only becomes an empty string.
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // Items of the list that are not objects are skipped.
                JSONObject entry = list.optJSONObject(i);
                if (entry != null) {
                    entries.add(entry);
                }
            }
            valid = true;
        } catch (Exception e) {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public Iterator<JSONObject> each() {
        return entries.iterator();
    }
}
