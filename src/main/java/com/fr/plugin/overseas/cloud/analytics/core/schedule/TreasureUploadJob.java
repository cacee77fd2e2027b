/*
 * Monthly Quartz job that calls TreasureManager.autoUpload when automatic upload is enabled and
 * PluginUtils.isOnline() is true, the reverse of TreasureMailUploadJob, which runs under the
 * opposite condition. If the plugin is not available, it logs a warning key and skips the upload.
 * startJob registers the job with a cron trigger, and stopJob removes it by the same name and
 * group.
 */
package com.fr.plugin.overseas.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.web.ServerActivator;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Random;

@ModuleRelevant(
        activator = ServerActivator.class
)
public class TreasureUploadJob extends FineScheduleJob {
    private static final String JOB_NAME = "ovTreasureUpload";
    private static final String JOB_GROUP = "OvCloudAnalytics";
    /**
     * Fires at 05:MM on the 1st of each month, with MM chosen at random from 0 to 59 once when the
     * class loads. TreasureUploadCheckJob uses the same pattern on the 2nd.
     */
    private static final String DEFAULT_EXPORT_UPLOAD_CRON = "0 " + new Random().nextInt(60) + " 5 1 * ?";
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (!OvCloudAnalyticsConfig.getInstance().getOvAutoUpload() || !PluginUtils.isOnline()) {
            return;
        }
        // Checked after the gate above, so the reminder is logged only for online setups with auto
        // upload turned on.
        if (!PluginUtils.isAvailable()) {
            FineLoggerFactory.getLogger().warn("Dec-Plugin_Intelligent_Overseas_Cloud_Overdue_Reminder");
            return;
        }
        TreasureManager.getInstance().autoUpload();
    }

    public static void startJob() {
        ScheduleJobManager.getInstance()
                .addJobWithoutException(
                        FineScheduleJobShell.newBuilder().name(JOB_NAME).group(JOB_GROUP).jobDescription("").clazz(
                                        TreasureUploadJob.class)
                                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                                        DEFAULT_EXPORT_UPLOAD_CRON))
                                .jobDataMap(new
                                        JobDataMap()).cleanExist(true).build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder().name(JOB_NAME)
                .group(JOB_GROUP).build());
    }
}
