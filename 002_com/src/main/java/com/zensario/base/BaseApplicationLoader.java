/*
 * Defines the base administration module: its menu tree, its scheduled maintenance tasks and its
 * startup and shutdown hooks. The constructor hands AppModule the module name, path, an admin-only
 * RoleRule and a number. setConfig hangs groups and pages under the supplied root, getListeners
 * returns the task list, onPreInit adds a request resolver, and onSetupComplete fills the user
 * cache from every stored account. Which menu entries and tasks appear depends on whether this is
 * the monitor app, runs on Derby, or supports i18n overrides.
 */
package com.zensario.base;

import com.zensario.base.domain.Account;
import com.zensario.base.domain.PublicPathInterceptor;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRule;
import com.zensario.base.domain.UserCache;
import com.zensario.base.domain.UserTokenClearTask;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.tool.backup.BackupJob;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.event.EventClearTask;
import com.zensario.base.tool.event.EventFlushTask;
import com.zensario.base.tool.logs.LogCompressor;
import com.zensario.base.tool.mail.MailClearTask;
import com.zensario.base.tool.schedule.FixedTimeTask;
import com.zensario.base.tool.schedule.IntervalTask;
import com.zensario.base.tool.schedule.ScheduledTask;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;

import java.util.ArrayList;
import java.util.List;

public class BaseApplicationLoader extends AppModule {
    public BaseApplicationLoader() {
        super("base", "/app/base", new RoleRule(Role.ADMIN), 5);
    }

    @Override
    public final void setConfig(TreeNode treeRoot) {
        // Three-argument TreeNode calls create a group under a parent, and four-argument calls add
        // a page with its request path; the parent is always the last argument.
        TreeNode userGroup = new TreeNode("user_group", "label.user_management", treeRoot);
        new TreeNode("user", "label.user_management", "/r/user/list", userGroup);
        new TreeNode("group", "label.group_management", "/r/group/list", userGroup);

        TreeNode prefGroup = new TreeNode("preference", "label.preference_management", treeRoot);
        new TreeNode("preference_general", "label.general_preference", "/r/preference/general", prefGroup);
        new TreeNode("preference_mail", "label.mail_preference", "/r/preference/mail", prefGroup);
        new TreeNode("preference_license", "label.license_preference", "/r/preference/license", prefGroup);
        new TreeNode("preference_api", "label.api_preference", "/r/preference/api", prefGroup);
        TreeNode serverGroup = new TreeNode("server", "label.server_management", treeRoot);
        new TreeNode("server_property", "label.server.property", "/r/server_management/property", serverGroup);

        // The database, schema, query, cache, file and event pages appear only in the monitor app,
        // and the Derby page also needs ConnectionManager to report Derby.
        if (AppEnvironment.isMonitorApp()) {
            new TreeNode("server_database", "label.database", "/r/server_management/database", serverGroup);
            if (ConnectionManager.isDerby()) {
                new TreeNode("server_derby", "label.derby", "/r/server_management/derby", serverGroup);
            }
            new TreeNode("server_schema", "label.schema", "/r/query/schema", serverGroup);
            new TreeNode("server_query", "label.query", "/r/query", serverGroup);

            new TreeNode("preference_management", "label.preference_management", "/r/preference/load_for_super", serverGroup);

            new TreeNode("cache", "label.cache_management", "/r/cache_management", serverGroup);
            new TreeNode("file", "label.file", "/r/file", serverGroup);
            new TreeNode("event", "label.event", "/r/event_monitor", serverGroup);
        }
        new TreeNode("server_jmx", "label.jmx", "/r/jmx", serverGroup);
        new TreeNode("server_mail", "label.mail", "/r/mail", serverGroup);
        // Backup is offered only on Derby, matching the backup job that getListeners schedules
        // under the same condition.
        if (ConnectionManager.isDerby()) {
            new TreeNode("server_backup", "label.backup", "/r/backup", serverGroup);
        }
        new TreeNode("server_log", "label.log", "/r/log", serverGroup);
        if (AppEnvironment.isI18nOverrideSupported()) {
            new TreeNode("server_override_i18n", "label.override_i18n", "/r/override_i18n", serverGroup);
        }
        new TreeNode("update", "label.software_update", "/r/software_update", treeRoot);
        new TreeNode("about", "label.about", "/r/about", treeRoot);
    }

    @Override
    public final List getListeners() {
        // The fixed-time tasks below are staggered at 02:00, 03:20, 03:30, 03:40 and, on Derby
        // only, 04:00; the list keeps registration order, with the event flush first.
        List listeners = new ArrayList();
        IntervalTask task = new IntervalTask();
        task.setTask(new EventFlushTask());
        if (AppEnvironment.isEventTestMode()) {
            // Event test mode flushes every 10 seconds; otherwise 3600 / 6 gives 600 seconds, one
            // flush every ten minutes.
            task.setIntervalSeconds(10);
        } else {
            task.setIntervalSeconds(3600 / 6);
        }
        listeners.add(task);
        FixedTimeTask cTask = new FixedTimeTask();
        cTask.setTask(new LogCompressor());
        cTask.setHour(2);
        cTask.setMinute(0);
        listeners.add(cTask);

        FixedTimeTask ccTask = new FixedTimeTask();
        ccTask.setTask(new UserTokenClearTask());
        ccTask.setHour(3);
        ccTask.setMinute(20);
        listeners.add(ccTask);

        FixedTimeTask dTask = new FixedTimeTask();
        dTask.setTask(new MailClearTask());
        dTask.setHour(3);
        dTask.setMinute(30);
        listeners.add(dTask);

        FixedTimeTask cTask1 = new FixedTimeTask();
        cTask1.setTask(new EventClearTask());
        cTask1.setHour(3);
        cTask1.setMinute(40);
        listeners.add(cTask1);
        if (ConnectionManager.isDerby()) {
            FixedTimeTask fTask = new FixedTimeTask();
            fTask.setTask(new BackupJob());
            fTask.setHour(4);
            fTask.setMinute(0);
            listeners.add(fTask);
        }
        return listeners;
    }

    /**
     * Builds the same 02:00 LogCompressor task that getListeners creates inline; the helpers below
     * likewise mirror the inline tasks with the same times.
     */
    private static FixedTimeTask createLogCompressorTask() {
        FixedTimeTask task = new FixedTimeTask();
        task.setTask(new LogCompressor());
        task.setHour(2);
        task.setMinute(0);
        return task;
    }

    private static ScheduledTask createUserTokenClearTask() {
        FixedTimeTask task = new FixedTimeTask();
        task.setTask(new UserTokenClearTask());
        task.setHour(3);
        task.setMinute(20);
        return task;
    }

    private static ScheduledTask createMailClearTask() {
        FixedTimeTask task = new FixedTimeTask();
        task.setTask(new MailClearTask());
        task.setHour(3);
        task.setMinute(30);
        return task;
    }

    private static ScheduledTask createEventClearTask() {
        FixedTimeTask task = new FixedTimeTask();
        task.setTask(new EventClearTask());
        task.setHour(3);
        task.setMinute(40);
        return task;
    }

    private static FixedTimeTask createBackupTask() {
        FixedTimeTask task = new FixedTimeTask();
        task.setTask(new BackupJob());
        task.setHour(4);
        task.setMinute(0);
        return task;
    }

    private static ScheduledTask createEventFlushTask() {
        IntervalTask task = new IntervalTask();
        task.setTask(new EventFlushTask());
        if (AppEnvironment.isEventTestMode()) {
            task.setIntervalSeconds(10);
        } else {
            // 600 seconds is the same ten-minute interval that getListeners writes as 3600 / 6.
            task.setIntervalSeconds(600);
        }
        return task;
    }

    @Override
    protected final void onPreInit() {
        // Adds PublicPathInterceptor to the shared ResolverRegistry singleton.
        ResolverRegistry.getInstance().addResolver(new PublicPathInterceptor());
    }

    @Override
    protected final void onSetupComplete() {
        // reload runs before the loop, so the accounts put here are written after whatever it
        // loads; each entry is keyed by email and holds the account's user.
        UserCache.reload();
        List<Account> users = EntityDao.findAll(Account.class);
        for (Account account : users) {
            UserCache.putUser(account.getEmail(), account.getUser());
        }
    }

    @Override
    public final void onShutdown() {
        // Declared final so subclasses cannot replace it; it only runs the AppModule shutdown.
        super.onShutdown();
    }
}
