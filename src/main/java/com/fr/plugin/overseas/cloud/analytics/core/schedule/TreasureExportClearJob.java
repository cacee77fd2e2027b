/*
 * Daily Quartz job that, when it runs, unschedules one job per export task reported by
 * OvCloudAnalysisManager, finding each by the task's name. startJob registers this job under a
 * fixed name and group with a cron trigger. stopJob removes it by that same pair, so the constants
 * used by both methods must stay in step.
 */
package com.fr.plugin.overseas.cloud.analytics.core.schedule;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.cluster.core.ClusterNode;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.web.ServerActivator;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Collection;

@ModuleRelevant(
        activator = ServerActivator.class
)
public class TreasureExportClearJob extends FineScheduleJob {
    private static final String JOB_NAME = "ovTreasureExportClear";
    private static final String JOB_GROUP = "OvCloudAnalytics";
    /**
     * Quartz cron fields are second 0, minute 30, hour 3, any day of month, every month and any
     * weekday, so the job fires at 03:30 each day.
     */
    private static final String DEFAULT_EXPORT_CLEAR_CRON = "0 30 3 ? * *";
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        Collection<AnalysisExportTask> exporterTask = OvCloudAnalysisManager.getExporterTask();
        for (AnalysisExportTask task : exporterTask) {
            // The group used here is CloudAnalytics, not JOB_GROUP, so the removed jobs are those
            // registered under that group with the task's name rather than jobs of this class's
            // group.
            ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder().name(task.getName()).group("CloudAnalytics").build());
        }
    }
    public static void startJob() {
        ScheduleJobManager.getInstance().addJobWithoutException(
                FineScheduleJobShell.newBuilder().name(JOB_NAME).group(JOB_GROUP).jobDescription("").clazz(
                        TreasureExportClearJob.class).trigger(
                        TriggerUtils.createCronTrigger(JOB_NAME, DEFAULT_EXPORT_CLEAR_CRON)).jobDataMap(
                        new JobDataMap()).cleanExist(true).build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME).group(JOB_GROUP).build());
    }
}
