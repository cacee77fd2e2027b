/*
 * Holds one process-wide AnalysisRecordExecutor and a set of CloudAnalysisModule objects in static
 * fields, and forwards task registration, lookup, manual export, monthly export and upload calls
 * to that executor. registerExecutor must come before the other executor calls: while the field is
 * null, each forwarding method logs a warning and returns without acting, and the two getters
 * return a new empty list. reset cleans the current executor and clears the field, so calls fall
 * back to those warnings until an executor is registered again. The module set is kept apart from
 * the executor and is not touched by reset.
 */
package com.fr.plugin.overseas.cloud.analytics.core;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.AnalysisFileMerge;
import com.fr.analysis.cloud.AnalysisRecordExecutor;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class OvCloudAnalysisManager {

    /**
     * Shared by every static method; registering again overwrites this reference without calling
     * clean on the previous executor.
     */
    private static AnalysisRecordExecutor executor = null;
    /**
     * A plain HashSet with no locking; duplicates are judged by the module's own equals and
     * hashCode, and a duplicate add is ignored.
     */
    private static Set<CloudAnalysisModule> modules = new HashSet<>();

    public static void registerExecutor(AnalysisRecordExecutor inExecutor) {
        executor = inExecutor;
    }

    public static void unregisterExecutor() {
        executor = null;
    }

    public static void registerRecordService(AnalysisCollectTask task) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        if (task == null) {
            FineLoggerFactory.getLogger().warn("The AnalysisCollectTask should be register first.");
            return;
        }
        // A name that is already taken is refused with a warning rather than replacing the
        // existing task.
        if (executor.checkRecordTaskExist(task.getName())) {
            FineLoggerFactory.getLogger().warn("The Job " + task.getName() + " is exist, please rename you job.");
            return;
        }
        executor.addRecordTask(task);
    }

    public static void registerExportService(AnalysisExportTask task) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        if (task == null) {
            FineLoggerFactory.getLogger().warn("The AnalysisExportTask should be register first.");
            return;
        }
        if (executor.checkExportTaskExist(task.getName())) {
            FineLoggerFactory.getLogger().warn("The Job " + task.getName() + " is exist, please rename you job.");
            return;
        }
        executor.addExportTask(task);
    }

    /**
     * Unlike the register methods, this passes the key on without a null check.
     */
    public static void unregisterService(String key) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.removeTask(key);
    }

    public static Collection<AnalysisCollectTask> getCollectTask() {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            // Returns a fresh empty list rather than null, so callers can iterate without
            // checking.
            return new ArrayList<>();
        }
        return executor.getCollectTask();
    }

    public static Collection<AnalysisExportTask> getExporterTask() {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return new ArrayList<>();
        }
        return executor.getExportTask();
    }

    public static void manual() {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.manual();
    }

    /**
     * 导出指定月的数据
     *
     * @param year
     * @param month
     */
    public static void exportSpecificMonth(int year, int month) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.exportSpecificMonth(year, month);
    }

    /**
     *  将指定月的数据立即上传
     *
     * @param year
     * @param month
     */
    public static void uploadSpecificMonth(int year, int month) {
        if (executor == null) {
            FineLoggerFactory.getLogger().warn("The ExportExecutor should be register first.");
            return;
        }
        executor.uploadSpecificMonth(year, month);
    }

    /**
     * Does nothing when no executor is registered; otherwise clean runs before the field is
     * cleared, so the executor can still stop its own work.
     */
    public static void reset() {
        if (executor != null) {
            executor.clean();
            executor = null;
        }
    }

    public static String mergeFile(AnalysisFileFilter filter) throws IOException {
        // instanceof is false for null, so with no executor, or with one that cannot merge, the
        // result is an empty string and no warning is logged.
        if (executor instanceof AnalysisFileMerge) {
            return ((AnalysisFileMerge) executor).merge(filter);
        }
        return "";
    }

    public static void registerCloudAnalysisModule(CloudAnalysisModule module) {
        modules.add(module);
    }

    public static void unregisterCloudAnalysisModule(CloudAnalysisModule module) {
        modules.remove(module);
    }

    public static Set<CloudAnalysisModule> getRegisteredCloudAnalysisModule() {
        // Returns the live set itself, so a caller that changes it changes the registry.
        return modules;
    }
}
