// Stand-in for the host's JSON error: text that is not the JSON asked for.
package com.fr.json;

public class JSONException extends RuntimeException {

    public JSONException(Throwable cause) {
        super(cause);
    }
}
