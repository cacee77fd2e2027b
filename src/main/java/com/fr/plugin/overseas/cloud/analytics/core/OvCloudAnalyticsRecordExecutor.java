/*
 * Implements the record executor and file merge contracts by keeping collect and export tasks in
 * two concurrent maps keyed by task name, and by driving five scheduled Treasure jobs.
 * Constructing an instance starts all five jobs and clean stops them, so an instance should only
 * be built when scheduling is wanted. Monthly export, upload and file merging are handed to the
 * TreasureExporter and TreasureManager singletons, while manual queues a single run of the export
 * job.
 */
package com.fr.plugin.overseas.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.AnalysisFileMerge;
import com.fr.analysis.cloud.AnalysisRecordExecutor;
import com.fr.intelli.record.MetricRegistry;
import com.fr.plugin.overseas.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureExportClearJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureExportJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureMailUploadJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureUploadCheckJob;
import com.fr.plugin.overseas.cloud.analytics.core.schedule.TreasureUploadJob;
import com.fr.plugin.overseas.cloud.analytics.core.utils.TriggerUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.job.FineScheduleJobShell;
import com.fr.third.v2.org.quartz.JobDataMap;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class OvCloudAnalyticsRecordExecutor implements AnalysisRecordExecutor, AnalysisFileMerge {

    private static final String ZIP_PATH = "ZIP_PATH";
    private static final String FILE_NAME = "treas";
    private static final String TREASURES_PATH = "treasures";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;

    /**
     * Keyed by task name; each key keeps the first task added under it.
     */
    private ConcurrentHashMap<String, AnalysisCollectTask> ovRecordTaskMap;
    private ConcurrentHashMap<String, AnalysisExportTask> ovExportTaskMap;

    public OvCloudAnalyticsRecordExecutor() {
        ovRecordTaskMap = new ConcurrentHashMap<>(16);
        ovExportTaskMap = new ConcurrentHashMap<>(16);
        init();
    }

    private void init() {
        // The jobs start in a fixed order, and clean stops them in the same order.
        TreasureExportJob.startJob();
        TreasureUploadJob.startJob();
        TreasureUploadCheckJob.startJob();
        TreasureExportClearJob.startJob();
        TreasureMailUploadJob.startJob();
    }

    @Override
    public Collection<AnalysisCollectTask> getCollectTask() {
        // Returns a live view of the map's values, so later additions and removals show up in it.
        return ovRecordTaskMap.values();
    }

    @Override
    public Collection<AnalysisExportTask> getExportTask() {
        return ovExportTaskMap.values();
    }

    @Override
    public boolean checkRecordTaskExist(String taskName) {
        return ovRecordTaskMap.containsKey(taskName);
    }

    @Override
    public boolean checkExportTaskExist(String taskName) {
        return ovExportTaskMap.containsKey(taskName);
    }

    @Override
    public void addRecordTask(AnalysisCollectTask task) {
        // putIfAbsent keeps any task already stored under this name, so a second add under the
        // same name is silently ignored.
        ovRecordTaskMap.putIfAbsent(task.getName(), task);
    }

    @Override
    public void addExportTask(AnalysisExportTask task) {
        ovExportTaskMap.putIfAbsent(task.getName(), task);
    }

    @Override
    public void removeTask(String taskName) {
        // Only the export map is searched; a collect task stored under taskName stays registered.
        ovExportTaskMap.remove(taskName);
    }

    @Override
    public void manual() {
        JobDataMap dataMap = new JobDataMap();
        // The data map carries TREASURES_PATH under the ZIP_PATH key and is handed to the one-time
        // job below.
        dataMap.put(ZIP_PATH, TREASURES_PATH);
        // 已存在的同名任务先清除再添加
        ScheduleJobManager.getInstance().addJobWithoutException(FineScheduleJobShell.newBuilder()
                .name("ovTreasureExportOnce")
                .group("CloudAnalytics")
                .jobDescription("")
                .clazz(TreasureExportJob.class)
                .trigger(TriggerUtils.createOnceTrigger("ovTreasureExportOnce"))
                .jobDataMap(dataMap)
                .cleanExist(true)
                .build());

    }

    @Override
    public void exportSpecificMonth(int year, int month) {
        // The logged name pads the month to two digits: month 3 gives treas, then the year, then
        // 03, then ZIP_SUFFIX.
        MetricRegistry.getMetric().submit(ProcessLog.build("Start download: treas"
                + year+String.format("%02d", month) + ZIP_SUFFIX));
        // Only the days the month still lacks are exported, and a future month is skipped.
        TreasureExporter.getInstance().exportIfAbsent(year, month);
    }

    @Override
    public void uploadSpecificMonth(int year, int month) {
        TreasureManager.getInstance().upload(year, month, false);
    }

    @Override
    public void clean() {
        // Only export tasks are cleared here; collect tasks remain in their map while all five
        // jobs are stopped.
        ovExportTaskMap.clear();
        TreasureExportJob.stopJob();
        TreasureUploadJob.stopJob();
        TreasureUploadCheckJob.stopJob();
        TreasureExportClearJob.stopJob();
        TreasureMailUploadJob.stopJob();

    }

    @Override
    public String merge(AnalysisFileFilter filter) throws IOException {
        return TreasureManager.getInstance().merge(filter);
    }
}
