// Stand-in for the host's JSON factory: empty or parsed JSONObject / JSONArray, parsed with jackson.
package com.fr.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JSONFactory {

    static final ObjectMapper MAPPER = new ObjectMapper();

    public static Object createJSON(JSON type) {
        return type == JSON.OBJECT ? new JSONObject() : new JSONArray();
    }

    @SuppressWarnings("unchecked")
    public static Object createJSON(JSON type, String text) {
        try {
            if (type == JSON.OBJECT) {
                return new JSONObject(MAPPER.readValue(text, Map.class));
            }
            return new JSONArray(MAPPER.readValue(text, List.class));
        } catch (IOException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Text of a value: strings as they are, parsed objects and arrays as JSON.
     */
    static String text(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        try {
            return value instanceof Map || value instanceof List ? MAPPER.writeValueAsString(value) : value.toString();
        } catch (IOException e) {
            throw new JSONException(e);
        }
    }
}
