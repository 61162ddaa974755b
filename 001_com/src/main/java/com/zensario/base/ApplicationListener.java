/*
 * Starts and stops the whole application as the servlet context comes up and goes down. Start-up
 * refuses old OpenJDK runtimes, prepares the temp directory and the ko and en access controls,
 * halts in restore mode, and runs ApplicationBootstrap only when the database check passes. Each
 * early stop is signalled through a system property that FrontFilter.init reads to choose the
 * request handler. Shutdown stops the scheduler, event dispatcher, transaction log, task executor
 * and every registered loader in turn, deregisters JDBC drivers in production, and finally runs
 * the software updater.
 */
package com.zensario.base;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.scheduler.Scheduler;
import com.zensario.base.tool.scheduler.TaskExecutor;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.model.AccessControls;
import com.zensario.model.TransactionLogger;
import com.zensario.util.AppUtils;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Application main entry point
 */
public class ApplicationListener implements ServletContextListener
{
    private static Logger log = Logger.getLogger(ApplicationListener.class.getName());

    public void contextInitialized(ServletContextEvent event)
    {
        String runtimeName = System.getProperty("java.runtime.name");
        // Versions are compared as strings, so on OpenJDK a spec version of 1.8 counts as old,
        // because "11" sorts after "1.8" at the second character.
        if (StringUtils.contains(runtimeName, "OpenJDK") &&
            ("11".compareTo(System.getProperty("java.vm.specification.version")) > 0 ||
             "11.0.1".compareTo(System.getProperty("java.version")) > 0))
        {
            System.setProperty("3rabbitz.old_open_jdk_used", "true");
            log.log(Level.WARNING, String.format("Old OpenJDK(%s) is used", System.getProperty("java.runtime.version")));

            // Returning here skips every later start-up step, including the bootstrap.
            return;
        }

        log.info("Application startup started");

        System.setProperty("java.awt.headless", "true");
        event.getServletContext().getSessionCookieConfig().setName("JSESSIONIDR");

        File appDir = new File(AppUtils.getSystemTempDir());
        if (!appDir.exists())
        {
            appDir.mkdirs();
        }
        AppRegistry.addListener(new AccessControls("ko", "label.ko"));
        AppRegistry.addListener(new AccessControls("en", "label.en"));
        log.info("Layout setup completed");

        // A file or directory named restore in the app home stops start-up before any database
        // access.
        if (new File(AppUtils.getAppHome(), "restore").exists())
        {
            System.setProperty("3rabbitz.restore", "true");
            log.info("Restore is started");

            return;
        }
        if (checkDatabase())
        {
            new ApplicationBootstrap().startup(event.getServletContext());
        }
    }

    /**
     * Connects only when the home directory lists at least one file accepted by LicenseFileFilter;
     * with none, or when listing returns null, it returns true without connecting. Any failure,
     * including an Error, sets the jdbc_unconnected system property and returns false, so the
     * bootstrap is skipped.
     */
    private static boolean checkDatabase()
    {
        File[] files = new File(AppUtils.getHomeDir()).listFiles(new LicenseFileFilter());
        if (files != null && files.length > 0)
        {
            try
            {
                DbHelper.initConnectionSource();
            } catch (Throwable e)
            {
                System.setProperty("3rabbitz.jdbc_unconnected", "true");
                log.log(Level.WARNING, "JDBC is unconnected", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Called when shutting down server.
     *
     * @param event event
     */
    public void contextDestroyed(ServletContextEvent event)
    {
        log.info("Application shutdown started");

        Scheduler.getInstance().shutdown();
        log.info("Scheduler terminated");

        EventDispatcher.shutdownAndFlush();
        log.info("Event terminated");

        TransactionLogger.getInstance().terminate();
        // give time to finish pending log
        if (!TransactionLogger.terminated)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        log.info("TransactionLog terminated");

        TaskExecutor.getInstance().shutdownAndWait();
        log.info("BackgroundThread terminated");

        for (ApplicationLoader app : AppRegistry.getApps())
        {
            // Each loader's shutdown is caught separately, so one failing loader does not stop the
            // others.
            try
            {
                app.shutdown();
            } catch (Throwable e)
            {
                log.log(Level.SEVERE, "Exception caught while shutdown Application Loaders", e);
            }
        }

        if (AppUtils.isProduction())
        {
            try
            {
                Enumeration<Driver> en = DriverManager.getDrivers();
                while (en.hasMoreElements())
                {
                    Driver driver = en.nextElement();
                    DriverManager.deregisterDriver(driver);
                    log.info("JDBC(" + driver.toString() + " Driver is deregistered");
                }
            } catch (Exception e)
            {
                log.log(Level.SEVERE, "Exception caught while deregistering JDBC drivers", e);
            }
        }

        new SoftwareUpdater().update();
        log.info("Application shutdown completed");
    }
}
