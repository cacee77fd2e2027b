/*
 * Bean wrapping an array of OvCloudConsumeArray entries; the getter and setter pass the array
 * reference itself, so callers share one array.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

public class OvCloudConsumeObject extends BaseBean {
    private static final long serialVersionUID = -6567796928511112684L;

    private OvCloudConsumeArray[] consumeArray;

    public OvCloudConsumeArray[] getConsumeArray() {
        return consumeArray;
    }

    public void setConsumeArray(OvCloudConsumeArray[] consumeArray) {
        this.consumeArray = consumeArray;
    }
}
