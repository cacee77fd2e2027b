// Stand-in for the host's cloud analysis export task: yields a DataModel or ResultSet for a time range.
package com.fr.analysis.cloud;

import java.io.Serializable;

public interface AnalysisExportTask extends Serializable {

    String getName();

    int getMaxLine();

    Object export(long startTime, long endTime);
}
