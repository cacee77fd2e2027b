/*
 * Monthly Quartz job that backfills last month's upload when automatic upload is on and
 * PluginUtils.isOnline() is true. It asks OvCloudAnalyticsService which months are lacking. Only
 * if the newest of them is last month does it export that month through TreasureExporter when
 * absent and then upload it through TreasureManager. Progress is reported as ProcessLog metrics.
 */
package com.fr.plugin.overseas.cloud.analytics.core.schedule;

import com.fr.cluster.core.ClusterNode;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.module.extension.ModuleRelevant;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureExporter;
import com.fr.plugin.overseas.cloud.analytics.core.TreasureManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.utils.PluginUtils;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.plugin.overseas.cloud.analytics.webservice.OvCloudAnalyticsService;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.stable.web.ServerActivator;
import com.fr.third.jodd.datetime.JDateTime;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Collections;
import java.util.List;
import java.util.Random;

@ModuleRelevant(
        activator = ServerActivator.class
)
public class TreasureUploadCheckJob extends FineScheduleJob {
    private static final String JOB_NAME = "ovTreasureUploadCheck";
    private static final String JOB_GROUP = "OvCloudAnalytics";
    /**
     * Follows the same random-minute scheme as the upload jobs, but on day 2, at 05:MM on the 2nd
     * of each month, so by default it runs the day after TreasureUploadJob.
     */
    private static final String DEFAULT_EXPORT_CHECK_CRON = "0 " + new Random().nextInt(60) + " 5 2 * ?";
    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        if (!OvCloudAnalyticsConfig.getInstance().getOvAutoUpload() || !PluginUtils.isOnline()) {
            return;
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("start upload check executor of schedule job"));
        JSONArray lackMonth = OvCloudAnalyticsService.getInstance().getLackMonth();

        // A null or empty array means no month is lacking, so the job ends after logging a false
        // result.
        if (lackMonth == null || lackMonth.isEmpty()) {
            MetricRegistry.getMetric().submit(ProcessLog.build("finish upload check executor of schedule job, result is false"));
            return;
        }
        MetricRegistry.getMetric().submit(ProcessLog.build("lack month array is {}", lackMonth.toString()));
        List list = lackMonth.getList();
        // When the entries are yyyyMM strings, natural ordering is chronological, so after sorting
        // the last element is the most recent lacking month.
        Collections.sort(list);
        JDateTime lastMonth = new JDateTime().subMonth(1);
        // The month is zero-padded to match the yyyyMM form; for example, if last month is month 7
        // of year Y, this gives "Y07".
        String target = lastMonth.getYear() + String.format("%02d", lastMonth.getMonth());
        // Older lacking months are not handled here; work starts only when the newest lacking
        // month equals last month.
        if (target.equals(list.get(list.size() - 1))) {
            // Export comes before upload so that, when the month's file is absent, it is produced
            // before upload is called.
            TreasureExporter.getInstance().exportIfAbsent(lastMonth.getYear(), lastMonth.getMonth());
            TreasureManager.getInstance().upload(lastMonth.getYear(), lastMonth.getMonth(), true);
            MetricRegistry.getMetric().submit(ProcessLog.build("finish upload check executor of schedule job, result is true"));
        } else {
            MetricRegistry.getMetric().submit(ProcessLog.build("last month data do not need to upload"));
        }
    }

    public static void startJob() {
        ScheduleJobManager.getInstance()
                .addJobWithoutException(
                        FineScheduleJobShell.newBuilder().name(JOB_NAME).group(JOB_GROUP).jobDescription("").clazz(
                                        TreasureUploadCheckJob.class)
                                .trigger(TriggerUtils.createCronTrigger(JOB_NAME,
                                        DEFAULT_EXPORT_CHECK_CRON))
                                .jobDataMap(new
                                        JobDataMap()).cleanExist(true).build());
    }

    public static void stopJob() {
        ScheduleJobManager.getInstance().removeJobWithoutException(FineScheduleJobShell.newBuilder().name(JOB_NAME)
                .group(JOB_GROUP).build());
    }
}
