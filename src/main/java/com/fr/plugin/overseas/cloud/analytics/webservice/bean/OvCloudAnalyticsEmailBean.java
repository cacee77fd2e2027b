/*
 * Carries the e-mail address in a request body; the service's setEmail stores getEmail() in the
 * plug-in config as it is.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * Request body for PUT on the platform e-mail.
 */
public class OvCloudAnalyticsEmailBean extends BaseBean {
    private static final long serialVersionUID = 6083297546471355326L;

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
