// Stand-in for the host's cloud analysis file merge: merges the accepted files and returns the result's path.
package com.fr.analysis.cloud;

import java.io.IOException;

public interface AnalysisFileMerge {

    String merge(AnalysisFileFilter filter) throws IOException;
}
