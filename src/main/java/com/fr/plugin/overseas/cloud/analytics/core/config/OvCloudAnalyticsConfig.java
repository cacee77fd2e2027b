/*
 * Keeps the plugin's persisted settings in framework-managed Conf holders, one per setting, each
 * with a default: the consent, auto-upload and overseas flags start off, export starts on, the
 * size starts at 30, and the email and the two user strings start empty. getInstance hands out one
 * shared object obtained from ConfigContext. The typed getters and setters read and write through
 * those holders. clone returns a copy whose holders are cloned one by one, so changing the copy's
 * settings leaves the original's untouched.
 */
package com.fr.plugin.overseas.cloud.analytics.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.FCloneable;

public class OvCloudAnalyticsConfig extends Configuration implements FCloneable {


    /**
     * Cached shared instance.
     */
    private static volatile OvCloudAnalyticsConfig instance = null;
    private static final String OV_CLOUD_CONFIG = "OvCloudAnalyticsConfig";

    private Conf<Boolean> ovAgreement = Holders.simple(false);
    private Conf<Boolean> treasureExport = Holders.simple(true);
    private Conf<Boolean> ovIsAutoUpload = Holders.simple(false);
    private Conf<Integer> emailSize = Holders.simple(30);
    private Conf<String> email = Holders.simple("");
    private Conf<String> emailSettingToastDisplayedUsers = Holders.simple("");
    private Conf<String> emailSettingDialogIgnoredUsers = Holders.simple("");
    private Conf<Boolean> overseasApp = Holders.simple(false);


    /**
     * Namespace under which the configuration framework files this class's entries, taken from the
     * constant above.
     */
    @Override
    public String getNameSpace() {
        return OV_CLOUD_CONFIG;
    }

    public static OvCloudAnalyticsConfig getInstance() {
        // Only a call that finds the cache empty asks ConfigContext for the instance; later calls
        // skip the lookup and return the cached object.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(OvCloudAnalyticsConfig.class);
        }
        return instance;
    }

    public boolean getOvAgreement() {
        return ovAgreement.get();
    }

    public void setOvAgreement(Boolean ovAgreement) {
        this.ovAgreement.set(ovAgreement);
    }

    public boolean getTreasureExport() {
        return treasureExport.get();
    }

    public void setTreasureExport(Boolean treasureExport) {
        this.treasureExport.set(treasureExport);
    }

    public String getEmail() {
        return email.get();
    }

    public void setEmail(String email) {
        this.email.set(email);
    }

    public String getEmailSettingToastDisplayedUsers() {
        return emailSettingToastDisplayedUsers.get();
    }

    public void setEmailSettingToastDisplayedUsers(String emailSettingReminderUserName) {
        this.emailSettingToastDisplayedUsers.set(emailSettingReminderUserName);
    }

    public String getEmailSettingDialogIgnoredUsers() {
        return emailSettingDialogIgnoredUsers.get();
    }

    public void setEmailSettingDialogIgnoredUsers(String emailSettingIgnoredUser) {
        this.emailSettingDialogIgnoredUsers.set(emailSettingIgnoredUser);
    }

    public Integer getEmailSize() {
        return emailSize.get();
    }

    public void setEmailSize(Integer emailSize) {
        this.emailSize.set(emailSize);
    }

    public Boolean getOvAutoUpload() {
        return ovIsAutoUpload.get();
    }

    public void setOvAutoUpload(Boolean ovIsAutoUpload) {
        this.ovIsAutoUpload.set(ovIsAutoUpload);
    }

    /**
     * Reads the flag written by setOverseasApp, which stays false until it is set.
     */
    public boolean IsOverseasApp() {
        return overseasApp.get();
    }

    public void setOverseasApp(Boolean isOverseasApp) {
        this.overseasApp.set(isOverseasApp);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references only, so without the lines below the copy would
        // share every Conf holder with the original; any new Conf field must also be cloned here.
        OvCloudAnalyticsConfig config = (OvCloudAnalyticsConfig) super.clone();
        config.emailSize = (Conf<Integer>) emailSize.clone();
        config.ovAgreement = (Conf<Boolean>) ovAgreement.clone();
        config.ovIsAutoUpload = (Conf<Boolean>) ovIsAutoUpload.clone();
        config.treasureExport = (Conf<Boolean>) treasureExport.clone();
        config.email = (Conf<String>) email.clone();
        config.emailSettingToastDisplayedUsers = (Conf<String>) emailSettingToastDisplayedUsers.clone();
        config.emailSettingDialogIgnoredUsers = (Conf<String>) emailSettingDialogIgnoredUsers.clone();
        config.overseasApp = (Conf<Boolean>) overseasApp.clone();
        return config;
    }

}
