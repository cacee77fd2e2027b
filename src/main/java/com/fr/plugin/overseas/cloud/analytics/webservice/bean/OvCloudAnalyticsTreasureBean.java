package com.fr.plugin.overseas.cloud.analytics.webservice.bean;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * The merged treasure of a range: its resource path and the file name it is downloaded as.
 */
public class OvCloudAnalyticsTreasureBean extends BaseBean {
    private static final long serialVersionUID = -2280468513347208376L;

    /**
     * May be null or empty when nothing was merged; getDownload then answers NO_DATA instead of
     * streaming.
     */
    private String path;
    private String fileName;

    public OvCloudAnalyticsTreasureBean(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
