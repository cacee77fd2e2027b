/*
 * Declares nothing beyond its serial version; everything else it has comes from BaseBean.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * One element of OvCloudConsumeObject's array.
 */
public class OvCloudConsumeArray extends BaseBean {
    private static final long serialVersionUID = -4725069815347213630L;
}
