/*
 * Daily Quartz job that exports the previous calendar day's data through TreasureExporter into a
 * zip under a per-month folder, but only when the treasure-export setting is on. startJob stores
 * the base folder in the job data map and takes its cron from CloudCenter, falling back to 04:00
 * daily. run reads that folder back, computes the target path and the day's millisecond window,
 * and submits start and finish metrics around the export. Any Throwable from this work is logged,
 * not rethrown.
 */
package com.fr.plugin.overseas.cloud.analytics.core.schedule;

import com.fr.analysis.cloud.DateUtils;
import com.fr.cluster.core.ClusterNode;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.StableUtils;
import com.fr.stable.web.ServerActivator;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

@ModuleRelevant(
        activator = ServerActivator.class
)
public class TreasureExportJob extends FineScheduleJob {
    private static final String JOB_NAME = "ovTreasureExport";
    private static final String JOB_GROUP = "OvCloudAnalytics";
    private static final String DEFAULT_EXPORT_CRON = "0 0 4 ? * *";
    private static final String TREASURES_PATH = "treasures";
    private static final String ZIP_PATH = "ZIP_PATH";
    private static final String FILE_NAME = "treas";
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (!OvCloudAnalyticsConfig.getInstance().getTreasureExport()) {
            return;
        }
        try {
            JobDataMap jobDataMap = jobExecutionContext.getJobDetail().getJobDataMap();
            // The file name is treas, then yesterday as yyyyMMdd, then the zip suffix.
            String fileName = FILE_NAME + DateUtils.getPrevDayString("yyyyMMdd") + CloudAnalyticsConstants.ZIP_SUFFIX;
            // Yesterday falls in the previous month only when the job runs on the 1st. In that
            // case the zip goes to last month's folder, next to that month's other days; on any
            // other day it goes to the current month's folder.
            String targetZipFolder = DateUtils.getPrevDayString("yyyyMMdd").startsWith(DateUtils.getPrevMonthString("yyyyMM")) ? DateUtils.getPrevMonthString("yyyyMM") : DateUtils.getMonthString("yyyyMM");
            // With the data map set by startJob, this yields
            // treasures/treas<yyyyMM>/treas<yyyyMMdd><suffix>.
            String targetZipPath = StableUtils.pathJoin(jobDataMap.getString(ZIP_PATH), FILE_NAME + targetZipFolder, fileName);
            JDateTime currDate = new JDateTime().subDay(1);
            long start = new JDateTime(currDate.getYear(), currDate.getMonth(), currDate.getDay()).getTimeInMillis();
            // The window is inclusive: start is yesterday at 00:00:00, and end is yesterday at
            // 23:59:59, built by adding a day to that midnight and stepping back one second.
            long end = new JDateTime(currDate.getYear(), currDate.getMonth(), currDate.getDay()).addDay(1).subSecond(1).getTimeInMillis();

            MetricRegistry.getMetric().submit(ProcessLog.build("Start export executor of schedule job"));
            TreasureExporter.getInstance().export(start, end, targetZipPath);
            MetricRegistry.getMetric().submit(ProcessLog.build("Finish export executor of schedule job"));
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    public static void startJob() {
        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put(ZIP_PATH, TREASURES_PATH);
        ScheduleJobManager.getInstance().addJobWithoutException(
                FineScheduleJobShell.newBuilder().name(JOB_NAME).group(JOB_GROUP).jobDescription("").clazz(
                        TreasureExportJob.class).trigger(
                        TriggerUtils.createCronTrigger(JOB_NAME, CloudCenter.getInstance().acquireConf("market.analyze.config.export", DEFAULT_EXPORT_CRON))).jobDataMap(
                        jobDataMap).cleanExist(true).build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder()
                .name(JOB_NAME).group(JOB_GROUP).build());
    }
}
