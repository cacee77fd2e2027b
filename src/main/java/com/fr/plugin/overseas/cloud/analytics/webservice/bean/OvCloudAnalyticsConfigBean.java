/*
 * Request body for the configuration PUT endpoint: one autoUpload boolean with a getter and
 * setter, false until the setter is called.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

public class OvCloudAnalyticsConfigBean extends BaseBean {
    private static final long serialVersionUID = 5328566643373497789L;

    private boolean autoUpload;

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }
}
