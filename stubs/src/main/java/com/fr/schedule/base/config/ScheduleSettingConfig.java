// Stand-in for the host's ScheduleSettingConfig singleton: an empty in-memory configuration, registered for export by the plug-in.
package com.fr.schedule.base.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;

public class ScheduleSettingConfig extends Configuration {

    public static ScheduleSettingConfig getInstance() {
        return ConfigContext.getConfigInstance(ScheduleSettingConfig.class);
    }

    @Override
    public String getNameSpace() {
        return "ScheduleSettingConfig";
    }
}
