/*
 * Wraps zip4j to pack a folder into a zip file and to extract a zip into a folder. Each outcome is
 * reported both as a boolean and as a ProcessLog record submitted to the metric registry. Only
 * ZipException is caught, logged and turned into false; other runtime exceptions propagate to the
 * caller.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.intelli.record.Metric;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.overseas.cloud.analytics.core.message.ProcessLog;
import com.fr.zip4j.core.ZipFile;
import com.fr.zip4j.exception.ZipException;
import com.fr.zip4j.model.ZipParameters;
import com.fr.zip4j.util.Zip4jConstants;

import java.io.File;

/**
 * 基于zip4j的压缩/解压工具
 */
public class Zip4jUtils {

    /**
     * zip封装方法
     *
     * @param sourceFolderPath 源文件夹路径包括文件夹名
     * @param zipFilePath      压缩包目标路径包括压缩包名
     * @return true压缩成功 false压缩失败
     */
    public static boolean zip(String sourceFolderPath, String zipFilePath) {
        // init
        ZipParameters zipParameters = new ZipParameters();
        // Deflate at normal level, applied to every entry added from the folder.
        zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            File sourceFolder = new File(sourceFolderPath);
            zipFile.addFolder(sourceFolder, zipParameters);
            Metric metric = MetricRegistry.getMetric();
            // This is reached only when addFolder returned without throwing.
            metric.submit(ProcessLog.build("Zip file successfully: " + zipFilePath));
            return true;
        } catch (ZipException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            Metric metric = MetricRegistry.getMetric();
            metric.submit(ProcessLog.build("Error happened when zipping file: " + e.getMessage()));
        }
        return false;
    }

    /**
     * unzip封装方法
     *
     * @param zipFilePath 需要解压的zip包
     * @param outputPath  输出文件夹路径
     * @return true解压成功 false解压失败
     */
    public static boolean unzip(String zipFilePath, String outputPath) {
        try {
            ZipFile f = new ZipFile(zipFilePath);
            // Extracts every entry under outputPath, keeping the paths stored in the archive.
            f.extractAll(outputPath);
            Metric metric = MetricRegistry.getMetric();
            metric.submit(ProcessLog.build("Unzip file successfully: " + outputPath));
            return true;
        } catch (ZipException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            Metric metric = MetricRegistry.getMetric();
            metric.submit(ProcessLog.build("Error happened when unzipping file: " + e.getMessage()));
        }
        return false;
    }
}
