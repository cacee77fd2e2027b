// Stand-in for the host's cloud analysis executor: keeps the tasks and drives the export and upload jobs.
package com.fr.analysis.cloud;

import java.util.Collection;

public interface AnalysisRecordExecutor {

    Collection<AnalysisCollectTask> getCollectTask();

    Collection<AnalysisExportTask> getExportTask();

    boolean checkRecordTaskExist(String taskName);

    boolean checkExportTaskExist(String taskName);

    void addRecordTask(AnalysisCollectTask task);

    void addExportTask(AnalysisExportTask task);

    void removeTask(String taskName);

    void manual();

    void exportSpecificMonth(int year, int month);

    void uploadSpecificMonth(int year, int month);

    void clean();
}
