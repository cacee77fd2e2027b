// Stand-in for the host's cloud analysis module marker.
package com.fr.analysis.cloud;

public interface CloudAnalysisModule {
}
