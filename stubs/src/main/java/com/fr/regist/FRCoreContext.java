// Stand-in for the host's licence holder: no licence JSON, not temporary, a trial.
package com.fr.regist;

import com.fr.json.JSONObject;

public class FRCoreContext {

    private static final License LICENSE = new License();

    public static License getLicense() {
        return LICENSE;
    }

    public static class License {

        public JSONObject getJSONObject() {
            return null;
        }

        public boolean isTemp() {
            return false;
        }

        public boolean isOnTrial() {
            return true;
        }
    }
}
