// Stand-in for the host's common utilities: recursive file deletion.
package com.fr.stable;

import java.io.File;

public class CommonUtils {

    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
