/*
 * Loader for the core module named base, with sort order 5. Through the ApplicationLoader hooks it
 * adds the API and comment modules to its model classes, builds the user, preference and server
 * administration menus, supplies the recurring maintenance tasks, registers the default font,
 * fills the Users cache from every Account, and saves monitor data on shutdown. Several menu
 * entries and the backup task depend on DbHelper.isDerby() or on SystemSettings flags.
 */
package com.zensario.base;

import com.zensario.analytics.domain.VisitClearScheduler;
import com.zensario.api.ApiModule;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.LoginHistoryClearScheduler;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.UserTokenClearScheduler;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.backup.BackupScheduler;
import com.zensario.base.tool.event.AlarmScheduler;
import com.zensario.base.tool.event.EventClearTask;
import com.zensario.base.tool.event.EventFlushTask;
import com.zensario.base.tool.log.LogFileCompressor;
import com.zensario.base.tool.mail.MailClearScheduler;
import com.zensario.base.tool.monitor.Monitors;
import com.zensario.base.tool.monitor.SystemMonitor;
import com.zensario.base.tool.scheduler.FixtimeSchedulerInstance;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.SchedulerInstance;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.comment.CommentModule;
import com.zensario.font.DefaultFont;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.NavigationNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Base Application
 */
public class BaseApplicationLoader extends ApplicationLoader
{
    public BaseApplicationLoader()
    {
        // The name base makes isExtension false and selects base_schema.xml; order 5 puts this
        // loader ahead of any loader with a lower order when sorted.
        super("base", 5);
    }

    /**
     * @return base classes
     */
    @Override
    public final Class<?>[] getModelClasses()
    {
        // Unlike the default, which returns only the loader's own class, this also includes
        // ApiModule and CommentModule.
        return new Class[]{getClass(), ApiModule.class, CommentModule.class};
    }

    @Override
    public final void buildMenu(NavigationNode rootNode)
    {
        NavigationNode node1 = new NavigationNode("user_group", "label.user_management", rootNode);
        // The user entry reuses label.user_management, the same label as its parent group.
        new NavigationNode("user", "label.user_management", "/r/user/list", node1);
        new NavigationNode("group", "label.group_management", "/r/group", node1);

        NavigationNode node2 = new NavigationNode("preference", "label.preference_management", rootNode);
        new NavigationNode("preference_general", "label.general_preference", "/r/preference/general", node2);
        new NavigationNode("preference_mail", "label.mail_preference", "/r/preference/mail", node2);
        new NavigationNode("preference_license", "label.license_preference", "/r/preference/license", node2);
        new NavigationNode("preference_api", "label.api_preference", "/r/preference/api", node2);
        new NavigationNode("preference_web_crawler", "label.web_crawler", "/r/crawler", node2);

        NavigationNode node = new NavigationNode("server", "label.server_management", rootNode);
        new NavigationNode("server_property", "label.server.property", "/r/server_management/property", node);
        // Each filter reads SystemSettings.supportDevelopment when it is evaluated, not when the
        // menu is built, so the flag's current value decides whether these developer entries are
        // visible.
        new NavigationNode("server_database", "label.database", "/r/server_management/database", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        new NavigationNode("server_schema", "label.schema", "/r/query/schema", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        new NavigationNode("server_query", "label.query", "/r/query", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        new NavigationNode("preference_management", "label.preference_management", "/r/preference/load_for_super", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        new NavigationNode("cache", "label.cache_management", "/r/cache_management", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        new NavigationNode("event", "label.event", "/r/event_monitor", node)
            .setVisibilityFilter(n -> SystemSettings.supportDevelopment.isTrue());
        // JMX visibility follows its own flag, supportJmxMenu, rather than supportDevelopment.
        new NavigationNode("server_jmx", "label.jmx", "/r/jmx", node)
            .setVisibilityFilter(n -> SystemSettings.supportJmxMenu.isTrue());
        new NavigationNode("server_mail", "label.mail", "/r/mail", node);
        new NavigationNode("server_scheduler", "label.scheduler", "/r/scheduler", node);
        // Unlike the visibility filters, this Derby check runs once while the menu is built;
        // entries left out here are not added later.
        if (DbHelper.isDerby())
        {
            new NavigationNode("server_backup", "label.backup", "/r/backup", node);
        }

        new NavigationNode("server_log", "label.log", "/r/log", node);
        new NavigationNode("server_override_i18n", "label.override_i18n", "/r/override_i18n", node);
        new NavigationNode("system_statistics", "label.system_statistics", "/r/system/statistics", node);
        // Shown only while SystemSettings.supportMonitoring is true.
        new NavigationNode("system_monitor", "label.monitor", "/r/monitor", node)
            .setVisibilityFilter(n -> SystemSettings.supportMonitoring.isTrue());
        if (DbHelper.isDerby())
        {
            new NavigationNode("server_derby", "label.derby", "/r/server_management/derby", node);
        }

        // Software update and about sit directly under the root, outside the three groups.
        new NavigationNode("update", "label.software_update", "/r/software_update", rootNode);
        new NavigationNode("about", "label.about", "/r/about", rootNode);
    }

    @Override
    public final List<SchedulerInstance> createSchedulers()
    {
        List<SchedulerInstance> instances = new ArrayList<>();

        IntervalSchedulerInstance scheduler;
        scheduler = new IntervalSchedulerInstance();
        scheduler.setTask(new EventFlushTask());
        // The event flush interval is twice the 300 used for the alarm and system monitor tasks.
        scheduler.setInterval(600L);
        instances.add(scheduler);

        scheduler = new IntervalSchedulerInstance();
        scheduler.setTask(new AlarmScheduler());
        scheduler.setInterval(300L);
        instances.add(scheduler);

        scheduler = new IntervalSchedulerInstance();
        scheduler.setTask(new SystemMonitor());
        scheduler.setInterval(300L);
        instances.add(scheduler);

        FixtimeSchedulerInstance fixtimeScheduler;
        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new LogFileCompressor());
        fixtimeScheduler.setTime(2, 0);
        instances.add(fixtimeScheduler);

        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new UserTokenClearScheduler());
        // The clean-up tasks share a first setTime argument of 3 and step the second by 10 (20,
        // 30, 40, 50), so no two of them start together.
        fixtimeScheduler.setTime(3, 20);
        instances.add(fixtimeScheduler);

        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new MailClearScheduler());
        fixtimeScheduler.setTime(3, 30);
        instances.add(fixtimeScheduler);

        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new EventClearTask());
        fixtimeScheduler.setTime(3, 40);
        instances.add(fixtimeScheduler);

        // Backup runs only on Derby, matching the backup menu entry; list order is not time order,
        // since the (3, 50) login history task is added after this (4, 0) one.
        if (DbHelper.isDerby())
        {
            fixtimeScheduler = new FixtimeSchedulerInstance();
            fixtimeScheduler.setTask(new BackupScheduler());
            fixtimeScheduler.setTime(4, 0);
            instances.add(fixtimeScheduler);
        }

        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new LoginHistoryClearScheduler());
        fixtimeScheduler.setTime(3, 50);
        instances.add(fixtimeScheduler);

        fixtimeScheduler = new FixtimeSchedulerInstance();
        fixtimeScheduler.setTask(new VisitClearScheduler());
        fixtimeScheduler.setTime(4, 30);
        instances.add(fixtimeScheduler);

        return instances;
    }

    @Override
    protected final void registerFonts()
    {
        // initialize calls this after every @Route controller has been registered.
        RouteRegistry.getInstance().register(new DefaultFont());
    }

    @Override
    protected final void loadUsers()
    {
        // Reload first, then map each Account's email to its user; initialize calls this only
        // under a Tomcat deployment.
        Users.reload();
        for (Account a : ModelDao.findAll(Account.class))
        {
            Users.put(a.getEmail(), a.getUser());
        }
    }

    @Override
    public final void shutdown()
    {
        // Monitor data is saved and reset before the inherited shutdown, which is empty, runs.
        Monitors.saveAndReset();
        super.shutdown();
    }
}
