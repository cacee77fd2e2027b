package com.fr.plugin.overseas.cloud.analytics.core.register;

/**
 * Lifecycle contract for one group of modules: start registers them and stop takes them back out.
 */
public interface ModuleCollector {

    /**
     * 注册模块
     * @throws Exception 异常
     */
    void start() throws Exception;

    /**
     * 取消注册模块
     * @throws Exception 异常
     */
    void stop() throws Exception;
}
