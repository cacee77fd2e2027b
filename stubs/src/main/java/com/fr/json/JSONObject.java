// Stand-in for the host's JSON object: an ordered map printed by jackson.
package com.fr.json;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject {

    private final Map<String, Object> map;

    public JSONObject() {
        this(new LinkedHashMap<String, Object>());
    }

    JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public JSONObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * Null when the key is missing.
     */
    public String getString(String key) {
        return JSONFactory.text(map.get(key));
    }

    public String optString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : JSONFactory.text(value);
    }

    @JsonValue
    Map<String, Object> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return JSONFactory.text(map);
    }
}
