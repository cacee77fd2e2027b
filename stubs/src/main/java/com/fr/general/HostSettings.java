// Stand-in for the host's stored settings: <workspace>/host.properties, read again on each access.
package com.fr.general;

import com.fr.io.utils.ResourceIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class HostSettings {

    public static String get(String key) {
        Properties properties = new Properties();
        File file = new File(ResourceIOUtils.getRealPath("host.properties"));
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return properties.getProperty(key);
    }
}
