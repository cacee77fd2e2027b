// Stand-in for the host's cloud analysis collect task.
package com.fr.analysis.cloud;

public interface AnalysisCollectTask {

    String getName();
}
