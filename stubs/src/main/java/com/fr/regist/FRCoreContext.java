// Stand-in for the host's licence holder: no licence JSON, not temporary, a trial unless a test says otherwise.
package com.fr.regist;

import com.fr.json.JSONObject;

public class FRCoreContext {

    private static final License LICENSE = new License();

    public static License getLicense() {
        return LICENSE;
    }

    public static class License {

        private volatile boolean onTrial = true;

        public JSONObject getJSONObject() {
            return null;
        }

        public boolean isTemp() {
            return false;
        }

        public boolean isOnTrial() {
            return onTrial;
        }

        // only tests call this
        public void setOnTrial(boolean onTrial) {
            this.onTrial = onTrial;
        }
    }
}
