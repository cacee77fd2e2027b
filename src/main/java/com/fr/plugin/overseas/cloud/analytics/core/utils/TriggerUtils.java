/*
 * Builds Quartz triggers: a cron trigger in the JVM's default time zone and a trigger that fires
 * once. Each identity appends the current millisecond time to the name, so repeated calls get
 * distinct keys unless they happen in the same millisecond.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.util.TimeZone;

public class TriggerUtils {

    public static Trigger createCronTrigger(String name, String cron) {
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger();
        builder.withIdentity(name + System.currentTimeMillis(), "CloudAnalyticsCronTrigger");
        // Missed fire times are dropped and the trigger waits for its next slot; an unparsable
        // cron string makes cronSchedule throw.
        builder.withSchedule(CronScheduleBuilder
                .cronSchedule(cron)
                .withMisfireHandlingInstructionDoNothing()
                .inTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID())));
        return builder.build();
    }

    public static Trigger createOnceTrigger(String name) {
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger();
        builder.withIdentity(name + System.currentTimeMillis(), "CloudAnalyticsOnceTrigger");

        // With no schedule or start time set, Quartz defaults to firing once, starting now.
        return builder.build();
    }
}
