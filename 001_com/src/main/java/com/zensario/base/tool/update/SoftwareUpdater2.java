/*
 * Applies a staged software update in production and, on a later start, runs one follow-up task
 * the update left behind. runUpdate reads items from the staging directory's manifest, backs each
 * one up, installs each one and writes work.properties with a task class name and the build. A
 * failure after backup rolls every item back. applyPendingWork reads that file back, instantiates
 * the named Task2 class, runs it and deletes the file. Temp files are cleaned up whatever the
 * outcome.
 */
package com.zensario.base.tool.update;

import com.zensario.BuildInfo;
import com.zensario.SystemProperty;
import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class SoftwareUpdater2 {
    private Logger logger = Logger.getLogger(SoftwareUpdater2.class.getName());
    private UpdateWorkspace paths;

    public static void applyPendingWork() {
        String homeDir = AppUtils.getAppHome();
        if (homeDir == null)
            return;
        File workFile = new File(homeDir, "work.properties");
        if (!workFile.exists())
            return;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(workFile));
            // The first line is a Task2 class name; the second is passed to setName, and runUpdate
            // writes the build as that line.
            String taskClass = reader.readLine();
            // An empty file, written when the manifest had no work name, runs nothing.
            if (StringUtils.isNotBlank(taskClass)) {
                Task2 task = (Task2) Class.forName(taskClass).newInstance();
                task.setName(reader.readLine());
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.configHelper.closeAll(reader);
            // Deleted in finally, so a task that throws is not retried on the next start.
            workFile.delete();
        }
    }

    public final void runUpdate() {
        if (!AppUtils.isProduction())
            return;

        // The update runs only when the JVM was started with this property naming the staging
        // directory.
        String stagingDirName = System.getProperty(SystemProperty.SOFTWARE_UPDATE_WORK_DIRECTORY.name());
        if (stagingDirName == null)
            return;

        paths = new UpdateWorkspace();
        paths.init(stagingDirName);

        log("\nAcme Software Update");

        try {
            UpdateManifest manifest = new UpdateManifest();
            List<UpdateItem> items = manifest.readItems(paths.stagingDir);

            // backup
            log("\n1. Backup " + paths.backupDir.getAbsolutePath());
            for (UpdateItem item : items) {
                // Each item gets the workspace here, before backup, install and rollback use it.
                item.setWorkspace(paths);
                item.backup();
            }

            // Only failures while installing or writing the work file trigger rollback; a failed
            // backup jumps to the outer handler, and nothing is rolled back.
            try {
                // install
                log("\n2. Update " + paths.appHome.getAbsolutePath());
                for (UpdateItem item : items) {
                    item.install();
                }

                // create work
                log("\n3. Make Work File");
                BufferedWriter writer = null;
                try {
                    File workFile = new File(paths.appHome, "work.properties");
                    writer = new BufferedWriter(new FileWriter(workFile));

                    if (manifest.getWorkDirName() != null) {
                        writer.write(manifest.getWorkDirName());
                        // CRLF separates the two lines; readLine in applyPendingWork accepts it.
                        writer.write("\r\n" + BuildInfo.getYearBuild());
                    }
                } finally {
                    AppUtils.configHelper.closeAll(writer);
                }
                log("\n4. Update Completed");
            } catch (Throwable e) {
                // rollback
                log("\n4. Update failed " + e.toString());

                log("\n4-1. Rollback ");
                for (UpdateItem item : items) {
                    try {
                        // Each rollback is guarded on its own, so one failure does not stop the
                        // remaining items.
                        item.rollback();
                    } catch (Throwable t) {
                        log("\n\t. Rollback Failed " + t.toString());
                    }
                }
            }
        } catch (Throwable e) {
            log("\nAcme Software Update failed. " + e.toString() + "\n");
            e.printStackTrace();
            logger.log(Level.SEVERE, e.toString(), e);
        } finally {
            log("\n5. Acme Software Update : Delete temp files ");
            // The workspace is created before the try, so cleanup always has it.
            paths.cleanup();
            log("\n\n");
        }
    }

    private void log(String message) {
        System.out.print(message);
        // A lone "." is printed to the console but not sent to the logger.
        if (!".".equals(message))
            logger.info(message);
    }
}
