/*
 * Wires the overseas cloud analytics plugin into the host. start() first adds a fixed set of
 * platform configuration singletons to ConfigExportManager, then hands one new instance of each
 * export task to OvCloudAnalysisManager. stop() removes those tasks again by string key. The task
 * list in start() and the key list in stop() follow the same order, one key per task, so adding or
 * dropping a task means editing both methods. The class holds no state of its own; everything
 * lives in the two managers it calls.
 */
package com.fr.plugin.overseas.cloud.analytics.core.register.impl;

import com.fr.analysis.export.ConfigExportManager;
import com.fr.base.ServerConfig;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.config.EmailServerConfig;
import com.fr.config.MarketConfig;
import com.fr.data.impl.config.LifecycleConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.PreventSqlInjConfig;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.config.UserRemindConfig;
import com.fr.decision.config.WatermarkConfig;
import com.fr.decision.fileserver.FileServerConfig;
import com.fr.file.CacheConfig;
import com.fr.file.ConnectionConfig;
import com.fr.general.log.Log4jConfig;
import com.fr.plugin.overseas.cloud.analytics.core.OvCloudAnalysisManager;
import com.fr.plugin.overseas.cloud.analytics.core.config.OvCloudAnalyticsConfig;
import com.fr.plugin.overseas.cloud.analytics.core.register.ModuleCollector;
import com.fr.plugin.overseas.cloud.analytics.export.OvConsumePointExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvExecuteMessageExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvExecuteSqlMessageExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvFocusPointExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvGCRecordExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvPackageInfoExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvProcessLogExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvRealTimeUsageExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvRecordOperateExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvRecordWriteExportTask;
import com.fr.plugin.overseas.cloud.analytics.export.OvTemplateErrorExportTask;
import com.fr.schedule.base.config.ScheduleSettingConfig;
import com.fr.security.WebSecurityConfig;
import com.fr.store.StateServerConfig;
import com.fr.update.cron.config.CronUpdateConfig;
import com.fr.workspace.WorkContext;

/**
 * Implements both hooks of ModuleCollector. Its overrides drop the throws Exception clause, but
 * callers that hold the interface type still have to handle Exception.
 */
public class UniversalModuleCollector implements ModuleCollector {

    /**
     * Configs are registered before any export task. Each call builds new task objects, so calling
     * start() twice passes a second set to registerExportService, and OvCloudAnalysisManager
     * decides how duplicates are treated.
     */
    @Override
    public void start() {
        //注册配置项
        registerConfig();
        //注册服务
        OvCloudAnalysisManager.registerExportService(new OvConsumePointExportTask());
        OvCloudAnalysisManager.registerExportService(new OvExecuteMessageExportTask());
        OvCloudAnalysisManager.registerExportService(new OvExecuteSqlMessageExportTask());
        OvCloudAnalysisManager.registerExportService(new OvFocusPointExportTask());
        OvCloudAnalysisManager.registerExportService(new OvGCRecordExportTask());
        OvCloudAnalysisManager.registerExportService(new OvPackageInfoExportTask());
        OvCloudAnalysisManager.registerExportService(new OvProcessLogExportTask());
        OvCloudAnalysisManager.registerExportService(new OvRealTimeUsageExportTask());
        OvCloudAnalysisManager.registerExportService(new OvRecordOperateExportTask());
        OvCloudAnalysisManager.registerExportService(new OvRecordWriteExportTask());
        // Eleven tasks in total. A task added or removed here needs its key added or removed in
        // stop(), or stop() has no name to remove it by.
        OvCloudAnalysisManager.registerExportService(new OvTemplateErrorExportTask());
    }

    /**
     * Unregisters by name rather than by object, because start() keeps no reference to the tasks
     * it creates. The eleven keys run in the same order as the tasks in start(), from consumePoint
     * to templateError.
     */
    @Override
    public void stop() {
        //取消注册服务
        OvCloudAnalysisManager.unregisterService("consumePoint");
        // Each string has to equal the name its task is registered under in
        // OvCloudAnalysisManager. A key that differs from that name does not identify the task.
        OvCloudAnalysisManager.unregisterService("execute");
        OvCloudAnalysisManager.unregisterService("executeSql");
        OvCloudAnalysisManager.unregisterService("focusPoint");
        OvCloudAnalysisManager.unregisterService("gcRecord");
        OvCloudAnalysisManager.unregisterService("package");
        OvCloudAnalysisManager.unregisterService("processLog");
        OvCloudAnalysisManager.unregisterService("realTime");
        OvCloudAnalysisManager.unregisterService("recordOperate");
        OvCloudAnalysisManager.unregisterService("recordWrite");
        OvCloudAnalysisManager.unregisterService("templateError");
    }

    /**
     * Fetches each configuration singleton through its getInstance() accessor and registers it
     * with the shared ConfigExportManager instance. The plugin's own OvCloudAnalyticsConfig sits
     * in the same list as the platform configs.
     */
    private void registerConfig() {
        ConfigExportManager configExportManager = ConfigExportManager.getInstance();
        configExportManager.register(BackupConfig.getInstance());
        configExportManager.register(CacheConfig.getInstance());
        configExportManager.register(OvCloudAnalyticsConfig.getInstance());
        configExportManager.register(ConnectionConfig.getInstance());
        configExportManager.register(EmailServerConfig.getInstance());
        configExportManager.register(FSConfig.getInstance());
        // FineClusterConfig is registered only when WorkContext reports the current workspace as
        // local. On a remote workspace it is skipped while the other entries still go in, which
        // gives 27 registrations instead of 28.
        if(WorkContext.getCurrent().isLocal()) {
            configExportManager.register(FineClusterConfig.getInstance());
        }
        configExportManager.register(FileServerConfig.getInstance());
        configExportManager.register(IntelliReleaseConfig.getInstance());
        configExportManager.register(LifecycleConfig.getInstance());
        configExportManager.register(Log4jConfig.getInstance());
        configExportManager.register(LogCleanConfig.getInstance());
        configExportManager.register(LoginLockConfig.getInstance());
        configExportManager.register(LoginVerificationConfig.getInstance());
        configExportManager.register(MarketConfig.getInstance());
        configExportManager.register(PasswordStrategyConfig.getInstance());
        configExportManager.register(PreventSqlInjConfig.getInstance());
        configExportManager.register(PrewarningConfig.getInstance());
        configExportManager.register(ScheduleSettingConfig.getInstance());
        configExportManager.register(ServerConfig.getInstance());
        configExportManager.register(StateServerConfig.getInstance());
        configExportManager.register(TemplateAuthConfig.getInstance());
        configExportManager.register(UserDataSetConfig.getInstance());
        configExportManager.register(WatermarkConfig.getInstance());
        configExportManager.register(WebSecurityConfig.getInstance());
        configExportManager.register(CronUpdateConfig.getInstance());
        configExportManager.register(AppearanceConfig.getInstance());
        configExportManager.register(UserRemindConfig.getInstance());
    }
}
