/*
 * Holds a year and month fixed at construction, with no check of its own; the service's verify
 * rejects months outside 1 to 12.
 */
package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * One year and month of a requested range.
 */
public class OvCloudAnalyticsTimeBean extends BaseBean {
    private static final long serialVersionUID = 3571930716268945174L;

    private int year;
    private int month;

    public OvCloudAnalyticsTimeBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
