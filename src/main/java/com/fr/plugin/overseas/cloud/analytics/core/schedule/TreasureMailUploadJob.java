/*
 * Monthly Quartz job that calls LanEmailManager.autoUpload when automatic upload is enabled and
 * PluginUtils.isOnline() is false, the reverse of TreasureUploadJob, which needs it true. If the
 * plugin is not available, it logs a warning key and skips the upload. startJob and stopJob
 * register and remove the job under the same name and group.
 */
package com.fr.plugin.overseas.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.overseas.cloud.analytics.core.LanEmailManager;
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
public class TreasureMailUploadJob extends FineScheduleJob {
    private static final String JOB_NAME = "ovTreasureMailUpload";
    private static final String JOB_GROUP = "OvCloudAnalytics";
    /**
     * Fires at 05:MM on the 1st of each month, where MM is drawn once from 0 to 59 when the class
     * loads, so separate servers tend to fire at different minutes. For example, a draw of 17
     * gives "0 17 5 1 * ?".
     */
    private static final String DEFAULT_MAIL_EXPORT_UPLOAD_CRON = "0 " + new Random().nextInt(60) + " 5 1 * ?";
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (!OvCloudAnalyticsConfig.getInstance().getOvAutoUpload() || PluginUtils.isOnline()) {
            return;
        }
        // Availability is checked only after the gate above, so the reminder is logged only when
        // auto upload is on and the setup is not online.
        if (!PluginUtils.isAvailable()) {
            FineLoggerFactory.getLogger().warn("Dec-Plugin_Intelligent_Overseas_Cloud_Overdue_Reminder");
            return;
        }
        LanEmailManager.getInstance().autoUpload();
    }

    public static void startJob() {
        ScheduleJobManager.getInstance()
                .addJobWithoutException(
                        FineScheduleJobShell.newBuilder().name(JOB_NAME).group(JOB_GROUP).jobDescription("").clazz(
                                        TreasureMailUploadJob.class)
                                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                                        DEFAULT_MAIL_EXPORT_UPLOAD_CRON))
                                .jobDataMap(new
                                        JobDataMap()).cleanExist(true).build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder().name(JOB_NAME)
                .group(JOB_GROUP).build());
    }
}
