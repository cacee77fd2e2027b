// Stand-in for the host's scheduler: runs FineScheduleJob on the relocated quartz (in memory, started on first use).
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJobShell;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class ScheduleJobManager {

    private static final ScheduleJobManager INSTANCE = new ScheduleJobManager();

    private Scheduler scheduler;

    public static ScheduleJobManager getInstance() {
        return INSTANCE;
    }

    // quartz.properties (RAMJobStore) is read from the relocated resource in this jar
    private synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null) {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        }
        return scheduler;
    }

    public void addJobWithoutException(FineScheduleJobShell shell) {
        try {
            JobKey key = new JobKey(shell.getName(), shell.getGroup());
            if (shell.isCleanExist()) {
                getScheduler().deleteJob(key);
            }
            JobDetail job = JobBuilder.newJob(shell.getClazz()).withIdentity(key)
                    .withDescription(shell.getJobDescription()).usingJobData(shell.getJobDataMap()).build();
            getScheduler().scheduleJob(job, shell.getTrigger());
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void removeJobWithoutException(FineScheduleJobShell shell) {
        try {
            getScheduler().deleteJob(new JobKey(shell.getName(), shell.getGroup()));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public boolean checkExist(String name, String group) {
        try {
            return getScheduler().checkExists(new JobKey(name, group));
        } catch (SchedulerException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
