/*
 * Starts and stops the web application as a servlet context listener. On startup it checks the
 * Java runtime, prepares the temp directory and registers language options and menu buttons. It
 * stops early when a restore is pending or the database cannot be reached, and each early stop
 * sets a system property that FrontFilter.init reads to pick a matching request filter; only when
 * every check passes does AppInitializer start the application. On shutdown it stops the
 * scheduler, event dispatcher, transaction log and background executor, calls each registered
 * module's onShutdown, deregisters JDBC drivers in production mode and finally runs the software
 * updater.
 */
package com.zensario.base;

import com.zensario.base.domain.FunctionButton;
import com.zensario.base.domain.LanguageOption;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.schedule.TaskExecutor;
import com.zensario.base.tool.schedule.TaskScheduler;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.BuildInfo;
import com.zensario.util.AppEnvironment;
import com.zensario.model.TransactionLog;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collection;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

public class ApplicationListener implements ServletContextListener {
    private static Logger logger = Logger.getLogger(ApplicationListener.class.getName());

    public void contextInitialized(ServletContextEvent event) {
        // An OpenJDK runtime ends startup here before anything else is set up, and FrontFilter
        // then serves every request through OpenJdkFilter.
        if (isOpenJdk()) {
            return;
        }
        logger.info("Application startup started");
        // Headless mode lets AWT code run on a server that has no display.
        System.setProperty("java.awt.headless", "true");
        // Renames the session cookie for this context; the container only accepts this change
        // before the context has finished initializing.
        event.getServletContext().getSessionCookieConfig().setName("JSESSIONIDR");
        File temp = new File(AppEnvironment.getSystemTempDirectory());
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // Layouts are registered before the restore and JDBC checks, so they exist even when
        // startup stops early.
        registerLayouts();
        // A pending restore skips the database connection and the application start, and
        // FrontFilter then uses RestoreFilter.
        if (isRestoring()) {
            return;
        }
        // A failed connection leaves the application unstarted, and FrontFilter falls back to
        // InitFilter.
        if (!connectJdbc()) {
            return;
        }
        new AppInitializer().startApplication(event.getServletContext());
    }

    private static boolean isOpenJdk() {
        String runtime = System.getProperty("java.runtime.name");
        if (StringUtils.contains(runtime, "OpenJDK")) {
            System.setProperty("3rabbitz.open_jdk_used", "true");
            logger.log(Level.WARNING, "OpenJDK is used");
            return true;
        }
        return false;
    }

    private static boolean connectJdbc() {
        File dir = new File(AppEnvironment.getAppHomeDirectory());
        File[] files = dir.listFiles(new LicenseFileFilter());
        // The data source is only initialized when the home directory holds at least one file
        // accepted by LicenseFileFilter; with none, the method returns true without connecting.
        if (files.length > 0) {
            try {
                ConnectionManager.initializeDataSource();
            } catch (Throwable e) {
                System.setProperty("3rabbitz.jdbc_unconnected", "true");
                logger.log(Level.WARNING, "JDBC is unconnected", e);
                return false;
            }
        }
        return true;
    }

    private static void registerLayouts() {
        ModuleRegistry.registerLanguageOption(new LanguageOption("ko", "label.ko"));
        ModuleRegistry.registerLanguageOption(new LanguageOption("en", "label.en"));
        ModuleRegistry.registerFunctionButton(new FunctionButton("my_profile", "label.my_profile", "/!#/r/my_profile"));
        // The help links end in the build number, so each build points at its own help pages.
        ModuleRegistry.registerFunctionButton(new FunctionButton("book_help", "label.book_help", "http://www.product.example/r/app_help/book/" + BuildInfo.getBuildNumber()));
        ModuleRegistry.registerFunctionButton(new FunctionButton("visual_help", "label.visual_help", "http://www.product.example/r/app_help/visual/" + BuildInfo.getBuildNumber()));
        ModuleRegistry.registerFunctionButton(new FunctionButton("drive_help", "label.drive_help", "http://www.product.example/r/app_help/drive/" + BuildInfo.getBuildNumber()));
        ModuleRegistry.registerFunctionButton(new FunctionButton("logout", "label.logout", "/r/signon/logout"));
        logger.info("Layout setup completed");
    }

    private static boolean isRestoring() {
        // Restore mode is signalled by any file or directory named restore in the home directory;
        // its contents are not read here.
        File restore = new File(AppEnvironment.getHomeDirectoryProperty(), "restore");
        if (restore.exists()) {
            System.setProperty("3rabbitz.restore", "true");
            logger.info("Restore is started");
            return true;
        }
        return false;
    }

    public void contextDestroyed(ServletContextEvent event) {
        logger.info("Application shutdown started");
        // The scheduler and executors stop before the modules' onShutdown hooks run, and the
        // updater runs last, after the drivers are deregistered.
        stopScheduler();
        stopEvents();
        stopTransactionLog();
        stopBackgroundThread();
        for (AppModule module : (Collection<AppModule>) ModuleRegistry.getModules()) {
            module.onShutdown();
        }
        if (AppEnvironment.isProductionMode()) {
            try {
                // Deregisters every driver that DriverManager reports to this class loader; an
                // exception ends the loop and is only logged, so the updater still runs.
                Enumeration<Driver> drivers = DriverManager.getDrivers();
                while (drivers.hasMoreElements()) {
                    Driver driver = drivers.nextElement();
                    DriverManager.deregisterDriver(driver);
                    logger.info("JDBC(" + driver.toString() + " Driver is deregistered");
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception caught while deregistering JDBC drivers", e);
            }
        }
        new SoftwareUpdater().update();
        logger.info("Application shutdown completed");
    }

    private static void stopScheduler() {
        TaskScheduler.getInstance().shutdown();
        logger.info("Scheduler terminated");
    }

    private static void stopEvents() {
        EventDispatcher.shutdownAndFlush();
        logger.info("Event terminated");
    }

    private static void stopTransactionLog() {
        TransactionLog.getInstance().stop();
        logger.info("TransactionLog terminated");
    }

    private static void stopBackgroundThread() {
        TaskExecutor.getInstance().shutdown();
        logger.info("BackgroundThread terminated");
    }
}
