/*
 * Request body for the agreement PUT endpoint, holding one boolean read through isAgreement, whose
 * only setter is named setAutoUpload.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

public class OvCloudAnalyticsAgreementBean extends BaseBean {
    private static final long serialVersionUID = -3058462128675366775L;

    private boolean agreement;

    public boolean isAgreement() {
        return agreement;
    }

    public void setAutoUpload(boolean agreement) {
        this.agreement = agreement;
    }
}
