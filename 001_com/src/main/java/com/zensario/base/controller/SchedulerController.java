/*
 * Lists the scheduler's jobs in an admin table and lets an administrator change one job's timing.
 * load reads every registered instance from the Scheduler singleton, sorts the keys and renders
 * one four-cell row for each interval or fixed-time instance. update looks up the instance named
 * by the third path segment. A GET shows that instance's form. A POST applies new timing to the
 * live instance, restarts or cancels it, logs who made the change and sends the client back to the
 * list.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.monitor.SystemMonitor;
import com.zensario.base.tool.scheduler.FixtimeSchedulerInstance;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.scheduler.SchedulerInstance;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Manage scheduled jobs
 *
 * @see Scheduler
 * @see SchedulerInstance
 */
@Route(value="/scheduler")
public class SchedulerController extends RequestController {

    private Logger logger = Logger.getLogger(SchedulerController.class.getName());

    @Override
    @AccessControl2(roles=Role.ADMIN)
    public void load() {
        // Create the table renderer
        TableRenderer table = new TableRenderer(false);
        // The table has four columns, so each row added below must add exactly four cells in this
        // order, with empty text for the column that does not apply to its type.
        table.renderHeader(new TableColumn("label.key"), new TableColumn("label.type"),
                new TableColumn("label.interval_time_in_minutes"), new TableColumn("label.time"));

        // Add the instances to the renderer
        Map<String, SchedulerInstance> instances = Scheduler.getInstance().getInstances();
        SchedulerInstance instance;
        // Keys are copied and sorted so rows appear in alphabetical order whatever the map's
        // iteration order; for example, keys B and A render as A then B.
        List<String> keys = new ArrayList<String>(instances.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            // The system monitor job is left out of the list, and instances of any type other than
            // the two handled here add no row.
            if (!key.equals(SystemMonitor.class.getName())) {
                instance = instances.get(key);
                if (instance instanceof IntervalSchedulerInstance) {
                    IntervalSchedulerInstance inst = (IntervalSchedulerInstance) instance;
                    // Key
                    table.addActionCell(key, "view", true);

                    // Type
                    table.addStyledRowCell("Interval", null, false);

                    // Interval
                    table.addStyledRowCell(inst.getIntervalText() + I18n.translateCurrent("label.minute"), null, false);

                    // Time
                    table.addStyledRowCell("", null, false);
                } else if (instance instanceof FixtimeSchedulerInstance) {
                    FixtimeSchedulerInstance inst = (FixtimeSchedulerInstance) instance;
                    // Key
                    table.addActionCell(key, "view", true);

                    // Type
                    table.addStyledRowCell("Fixtime", null, false);

                    // Interval
                    table.addStyledRowCell("", null, false);

                    // Time
                    table.addStyledRowCell(String.format("%02d:%02d", inst.getHour(), inst.getMinute()), null, false);
                }
            }
        }

        request.setAttribute("scheuler_list", table);
        forward("/base/scheduler.jsp");
    }

    @NoTransaction
    @AccessControl2(roles=Role.ADMIN)
    public void update() {
        // The job key comes from the third path segment. An unknown key gives a null instance,
        // which matches neither instanceof branch, so a POST only redirects and a GET passes null
        // to the form.
        String key = getPathSegment(2);
        Map<String, SchedulerInstance> instances = Scheduler.getInstance().getInstances();
        SchedulerInstance instance = instances.get(key);

        if (isPost()) {
            if (instance instanceof IntervalSchedulerInstance) {
                IntervalSchedulerInstance intervalInstance = (IntervalSchedulerInstance) instance;
                String value = getParameter("interval_time_in_minutes");
                // Blank or non-numeric input, for example 'off', disables the job instead of
                // failing.
                if (!NumberUtils.isCreatable(value)) {
                    disableInterval(intervalInstance);
                } else {
                    Double interval = Double.valueOf(value);
                    // Numeric input falls into three ranges: 1 or more, 0 or less, and the
                    // fraction in between.
                    if (interval >= 1) {
                        // Update the scheduler instance
                        long time = interval.longValue();
                        intervalInstance.applyInterval(TimeUnit.SECONDS.convert(time, TimeUnit.MINUTES));
                        intervalInstance.start();
                    } else if (interval <= 0) {
                        disableInterval(intervalInstance);
                    } else {
                        // A value strictly between 0 and 1, for example '0.5', gets a fixed
                        // interval of 10 instead of a converted minute count.
                        intervalInstance.applyInterval(10L);
                        intervalInstance.start();
                    }
                }
                // The log entry records the job key, the acting user id and the submitted
                // parameters.
                logger.info(key + "_updated_by_" + getUser().getUserid() + "_" + describeParameters());
            } else if (instance instanceof FixtimeSchedulerInstance) {
                FixtimeSchedulerInstance fixTimeInstance = (FixtimeSchedulerInstance) instance;
                // A missing hour or minute parameter falls back to the instance's current value,
                // so a post with only minute=30 keeps the existing hour.
                int hour = getInt("hour", fixTimeInstance.getHour());
                int minute = getInt("minute", fixTimeInstance.getMinute());
                fixTimeInstance.updateTime(hour, minute);
                fixTimeInstance.start();
                logger.info(key + "_updated_by_" + getUser().getUserid() + "_" + describeParameters());
            }

            // The client is sent back to the list after either kind of update, and also when the
            // key matched no instance.
            addSendToHeader("/r/scheduler/load");
        } else {
            request.setAttribute("scheduler", instance);
            forward("/base/scheduler_form.jsp");
        }
    }

    /**
     * Used for non-numeric, zero or negative input. The interval is set to 0 before the instance
     * is cancelled and its interval reset, so the job stays stopped until a positive value is
     * posted.
     */
    private static void disableInterval(IntervalSchedulerInstance intervalInstance) {
        intervalInstance.applyInterval(0L);
        intervalInstance.cancel();
        intervalInstance.resetInterval();
    }
}
