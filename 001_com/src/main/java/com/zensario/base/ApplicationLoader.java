/*
 * Base for one module: it keeps a NavigationTab built from the module's lowercase name, and that
 * name also picks the AppType constant, the AppRegistry key and the <name>_schema.xml resource.
 * initialize runs start-up in a fixed order: register, load the schema, register @Route
 * controllers, registerFonts, afterRegister, create and register the menu root, then buildMenu.
 * Only under a Tomcat deployment does it go on to update the database schema, call
 * onDatabaseReady, schedule tasks and call loadUsers. Subclasses supply buildMenu and override the
 * empty hooks, and order decides the sort position.
 */
package com.zensario.base;

import com.zensario.AppType;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.ExecutorRegistry;
import com.zensario.base.license.License;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.login.LoginUtils;
import com.zensario.base.tool.scheduler.FixtimeSchedulerInstance;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.scheduler.SchedulerInstance;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.SchemaParser;
import com.zensario.base.tool.sql.schema.SchemaUpdater;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.model.executor.NavigationNode;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Main entry point of a Module
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ApplicationLoader implements Comparable
{
    private NavigationTab navigation;

    private License license;

    // Sort key for compareTo; it stays 0 when the one-argument constructor is used.
    private int order;

    /**
     * @param name lowercase name
     * @see AppType
     */
    protected ApplicationLoader(String name)
    {
        navigation = new NavigationTab(name);
    }

    protected ApplicationLoader(String name, int order)
    {
        navigation = new NavigationTab(name);
        this.order = order;
    }

    /**
     * Return the application name
     *
     * @return Application name
     */
    public final String getName()
    {
        return navigation.getName();
    }

    public final AppType getType()
    {
        // The name is upper-cased and looked up with valueOf, so "base" looks up BASE, and a name
        // with no matching constant throws IllegalArgumentException.
        return AppType.valueOf(navigation.getName().toUpperCase());
    }

    public final String getLabel()
    {
        return I18n.translateCurrent(navigation.getLabel());
    }

    public final License getLicense()
    {
        return license;
    }

    public final void setLicense(License license)
    {
        this.license = license;
    }

    // By default only this loader's own class; subclasses may return more.
    public Class<?>[] getModelClasses()
    {
        return new Class[]{getClass()};
    }

    public final void initialize()
    {
        AppRegistry.registerApp(navigation.getName(), this);
        SchemaManager.getInstance().loadSchema(this);

        List<String> controllers = new LoginUtils().listControllers(this);
        try
        {
            for (String controller : controllers)
            {
                Class<?> servlet = Class.forName(controller);
                Route route = servlet.getAnnotation(Route.class);
                // Listed classes without @Route are skipped without any message.
                if (route == null)
                {
                    continue;
                }
                // A non-empty value takes precedence over path; with @Route(path = "/x") and an
                // empty value, the class is registered under "/x".
                ControllerRegistry.register(route.value().isEmpty() ? route.path() : route.value(), servlet);
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }
        registerFonts();
        afterRegister();

        // The root is handed to ExecutorRegistry.registerAsync before buildMenu adds children to
        // it.
        NavigationNode menuRoot = createMenuRoot();
        ExecutorRegistry.registerAsync(menuRoot);
        buildMenu(menuRoot);

        // Outside a Tomcat deployment initialize ends here, so the database hooks, schedulers and
        // user loading never run.
        if (AppUtils.isTomcatDeployed())
        {
            new SchemaUpdater().update(this);
            onDatabaseReady();
            scheduleTasks();
            loadUsers();
        }
    }

    /**
     * Loads the schema of this app and updates the database with it.
     */
    public final void registerSchema()
    {
        SchemaManager.getInstance().loadSchema(this);
        new SchemaUpdater().update(this);
    }

    /**
     * Called after controllers are registered. Default is empty implementation
     */
    protected void registerFonts()
    {}

    /**
     * Call after app is registered. Default is empty implementation
     */
    protected void afterRegister()
    {}

    protected NavigationNode createMenuRoot()
    {
        return new NavigationNode(navigation.getName(), null);
    }

    /**
     * Builds the menu of this app
     *
     * @param menuRoot base menu, new menu is added to this parent menu
     */
    public abstract void buildMenu(NavigationNode menuRoot);

    /**
     * Call after database is ready. Default is empty implementation
     */
    protected void onDatabaseReady()
    {}

    /**
     * Schedulers
     */
    private void scheduleTasks()
    {
        Scheduler scheduler = Scheduler.getInstance();
        // Instances that are neither fixed-time nor interval schedulers are ignored.
        for (SchedulerInstance si : createSchedulers())
        {
            if (si instanceof FixtimeSchedulerInstance)
            {
                scheduler.scheduleFixtime((FixtimeSchedulerInstance)si);
            }
            else if (si instanceof IntervalSchedulerInstance)
            {
                scheduler.scheduleInterval((IntervalSchedulerInstance)si);
            }
        }
    }

    /**
     * Create schedulers
     *
     * @return scheduler instances
     */
    protected List<SchedulerInstance> createSchedulers()
    {
        return Collections.emptyList();
    }

    /**
     * load user
     */
    protected void loadUsers()
    {}

    /**
     * @return schema loaded
     */
    public final DatabaseSchema loadSchema()
    {
        // Reads <name>_schema.xml resolved against this subclass's package, since the relative
        // name is passed to Class.getResourceAsStream; for the base module that is
        // base_schema.xml. An absent file and any IOException both end in a RuntimeException.
        DatabaseSchema schema = new DatabaseSchema();
        InputStream is = openSchemaStream();
        if (is != null)
        {
            try (InputStream in = is)
            {
                schema.putTables(new SchemaParser().parse(in));
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            throw new RuntimeException(getClass().getSimpleName() + "' schema file is not correct.");
        }
        return schema;
    }

    /**
     * @return schema stream, or null if the schema file is not found
     */
    public final InputStream openSchemaStream()
    {
        return getClass().getResourceAsStream(navigation.getName() + "_schema.xml");
    }

    public final boolean isExtension()
    {
        // True for every module except the one named base.
        return !"base".equals(navigation.getName());
    }

    /**
     * App shutting down
     */
    public void shutdown()
    {}

    // Always 0 here and unrelated to order; subclasses may override it.
    public int getPriority()
    {
        return 0;
    }

    @Override
    public int compareTo(Object obj)
    {
        ApplicationLoader loader = (ApplicationLoader)obj;
        // Subtracts this order from the other's, so sorting is by descending order: with orders 5
        // and 1, the loader with 5 compares as -4 and comes first.
        return loader.order - this.order;
    }

    /*
     * The same members under the names that the other part's callers use
     */

    public final boolean isNotBaseModule()
    {
        return isExtension();
    }

    public final License getOwner()
    {
        return getLicense();
    }
}
