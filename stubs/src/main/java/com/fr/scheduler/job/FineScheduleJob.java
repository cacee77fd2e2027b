// Stand-in for the host's schedule job: a quartz job that runs with the current cluster node.
package com.fr.scheduler.job;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class FineScheduleJob implements Job {

    public abstract void run(JobExecutionContext context, ClusterNode clusterNode) throws Exception;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            run(context, ClusterBridge.getView().getCurrent());
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }
}
