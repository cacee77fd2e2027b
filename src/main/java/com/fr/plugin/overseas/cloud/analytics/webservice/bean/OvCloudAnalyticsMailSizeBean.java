/*
 * Request body for the mail-size PUT endpoint, holding one int mailSize, which stays 0 unless
 * setMailSize is called.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

public class OvCloudAnalyticsMailSizeBean extends BaseBean {
    private static final long serialVersionUID = -7355133212930208111L;

    private int mailSize;

    public void setMailSize(int mailSize) {
        this.mailSize = mailSize;
    }

    public int getMailSize() {
        return mailSize;
    }
}
