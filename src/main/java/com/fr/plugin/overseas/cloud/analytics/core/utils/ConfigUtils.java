/*
 * Opens a configuration file by path. It prefers the file system and falls back to a classpath
 * resource of the same name when no such file exists.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 读取配置的工具类
 */
public class ConfigUtils {

    public static InputStream getConfigInputStream(String filePath) {
        InputStream is;
        try {
            FineLoggerFactory.getLogger().info("read external {} !", filePath);
            is = new BufferedInputStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            is = ConfigUtils.class.getClassLoader().getResourceAsStream(filePath);
            FineLoggerFactory.getLogger().info("failed to read external {}, read internal {} success!", filePath, filePath);
            return is;
        }

        return is;
    }
}
