// Stand-in for the host's cloud analysis file name filter.
package com.fr.analysis.cloud;

public interface AnalysisFileFilter {

    boolean accept(String name);
}
