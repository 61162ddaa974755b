/*
 * Applies an already extracted update, using the work directory named by a system property. Every
 * item listed in update.properties is first backed up from the install directory, then replaced or
 * removed. If any step fails, every item is rolled back from its backup. A work.properties file
 * naming a task class is written into the install directory. resumePendingUpdate later reads that
 * file from the app home, runs the task reflectively and deletes it, so each written task runs at
 * most once.
 */
package com.zensario.base.tool.update;

import com.zensario.BuildInfo;
import com.zensario.UpdateError;
import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class SoftwareUpdater {
	private Logger logger = Logger.getLogger(SoftwareUpdater.class.getName());
	
    private UpdateArchive archive;

    /**
     * The first line must name an UpdateTask subclass with a public no-arg constructor. The second
     * line becomes its argument, or null if there is none. Errors are only printed, and the file
     * is deleted in every case.
     */
    public static void resumePendingUpdate() {
    	String homeDir = AppUtils.getAppHome();
    	if (homeDir == null) return;
    	
        File work = new File(homeDir, "work.properties");
        if (!work.exists()) return;

        BufferedReader dataFileReader = null;
        UpdateTask uTask = null;

        try {
            dataFileReader = new BufferedReader(new FileReader(work));

            // An empty first line runs nothing, but the file is still deleted in the finally
            // block.
            String className = dataFileReader.readLine();
            if (StringUtils.isNotEmpty(className)) {
                uTask = (UpdateTask) Class.forName(className).newInstance();
                uTask.setArgument(dataFileReader.readLine());
                uTask.execute();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	AppUtils.configHelper.closeAll(dataFileReader);

            work.delete();
        }
    }

    public final void update() {
    	if (!AppUtils.isProduction()) return;
    	
        // The property is set by UpdateArchive.extract and cleared by cleanup, so without a
        // pending extraction this method does nothing.
        String workDir = System.getProperty(UpdateError.SOFTWARE_UPDATE_WORK_DIRECTORY.name());
        if (workDir == null) return;

        archive = new UpdateArchive();
        archive.setWorkDir(workDir);
      
        log("\n3Rabbitz Software Update");
        try {
        	// 1. Read updateItems
            UpdateItemReader itemReader = new UpdateItemReader();
            // The list comes from the extract directory. The reader also keeps any "work" entry,
            // which writeWorkFile needs later.
            List<UpdateItem> updateItems = itemReader.readItems(archive.extractDir);
            
            // 2. Backup
            log("\n1. Backup " + archive.backupDir.getAbsolutePath());
            // Every backup is taken before any item changes. A backup failure falls through to the
            // outer catch without a rollback, because nothing has been modified yet.
            for (UpdateItem updateItem : updateItems) {
                updateItem.setSession(archive);
                updateItem.backup();
            }
            
            // 3. Update
            try {
                log("\n2. Update " + archive.installDir.getAbsolutePath());
                
                for (UpdateItem updateItem : updateItems) {
                    updateItem.update();
                }
                
                // 4. Write work.properties
                log("\n3. Make Work File");
                writeWorkFile(itemReader);
                
                // 5. Update is success
                log("\n4. Update Completed");
            } catch (Throwable e) {
                log("\n4. Update failed " + e.toString());                

                // 4-1. Rollback
                log("\n4-1. Rollback ");
                for (UpdateItem updateItem : updateItems) {
                	try {
                		updateItem.rollback();
                	} catch (Throwable e2) {
                		log("\n\t. Rollback Failed " + e2.toString());
                	}
                }
            }
        } catch (Throwable e) {
        	log("\n3Rabbitz Software Update failed. " + e.toString() + "\n");
        	e.printStackTrace();
        	logger.log(Level.SEVERE, e.toString(), e);
        } finally {
        	// Delete temp files
        	log("\n5. 3Rabbitz Software Update : Delete temp files ");
        	// Always deletes the whole work directory, backups included, and clears the
        	// work-directory property.
        	archive.cleanup();
        	
        	log("\n\n");
        }
    }
    
	/**
	 * The file is created even when no work entry exists and is then left empty;
	 * resumePendingUpdate then just deletes it. When an entry exists, the second line is
	 * BuildInfo.getYearBuild(), which becomes the task argument.
	 */
	private void writeWorkFile(UpdateItemReader itemReader) throws IOException {		
        BufferedWriter workWriter = null;
        
        try {
			File work = new File(archive.installDir, "work.properties");
        	workWriter = new BufferedWriter(new FileWriter(work));

            String className = itemReader.getWork();
            if (itemReader.getWork() != null) { 
                workWriter.write(className);
                workWriter.write("\r\n" + BuildInfo.getYearBuild());
            }
        } finally {
        	AppUtils.configHelper.closeAll(workWriter);
        }
	}

	/**
	 * Progress dots go only to the console, while every other message is also logged.
	 */
	private void log(String message) {
		System.out.print(message);
		if (!".".equals(message)) logger.info(message);
	}
}
