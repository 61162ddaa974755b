/*
 * Restores application data from a backup. load lists the backup files. start installs a
 * SuspendFilter, moves the existing database and upload directories aside, reloads the schema, and
 * then checks that JDBC connects and that no database exists before restoring the applications and
 * running the restore runner. On success it deletes the restore directory under the home
 * directory, starts the application, installs an AuthFilter and writes "ok"; if a check fails it
 * installs a RestoreFilter and writes a localized message.
 */
package com.zensario.base.controller;

import com.zensario.base.AppInitializer;
import com.zensario.base.AuthFilter;
import com.zensario.base.BaseApplicationLoader;
import com.zensario.base.FrontFilter;
import com.zensario.base.RestoreFilter;
import com.zensario.base.SchemaRegistry;
import com.zensario.base.SuspendFilter;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.html.BackupFilesPanel;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.backup.RestoreRunner;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestoreController extends BaseController {

  private static Logger logger = Logger.getLogger(RestoreController.class.getName());

  @Override
  public void load() {
    request.setAttribute("backup_files_renderer", new BackupFilesPanel());
    forward("/base/restore.jsp");
  }

  public void start() {
    logger.info("Restore is started");
    // The suspend filter is installed before any files are moved and stays in place until success
    // or failure selects the next filter.
    FrontFilter.setInstance(new SuspendFilter());
    boolean complete = false;
    boolean preparing = prepareDataDirectories();

    // The checks run in order, and each one runs only when the ones before it have passed.
    if (!preparing) {
      writeText(I18n.getText("msg.data_directory_change_fail"));
    } else if (!isJdbcConnected()) {
      writeText(I18n.getText("msg.jdbc_is_unconnected"));
    } else if (isDataExists()) {
      writeText(I18n.getText("msg.data_exsits"));
    } else {
      new AppInitializer().restoreApplications();
      new RestoreRunner().runAll();
      complete = true;
    }

    if (complete) {
      File restoreDirectory = new File(AppEnvironment.getHomeDirectoryProperty(), "restore");
      try {
        AppEnvironment.FileUtils2.deleteDirectory(restoreDirectory);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      new AppInitializer().startApplication(request.getServletContext());
      FrontFilter.setInstance(new AuthFilter());
      writeText("ok");
      logger.info("Restore is ended");
    } else {
      FrontFilter.setInstance(new RestoreFilter());
      logger.info("Restore is failed");
    }
  }

  // moves the current data directories aside before restoring
  private boolean prepareDataDirectories() {
    File preferenceDirectory = FilePreference.getPreferenceDirectory();
    String postfix = timestampPostfix();
    // Both moves are attempted even when the first one fails, because both results are computed
    // before they are tested.
    boolean writable1 = moveBackupFile(preferenceDirectory, "database", postfix);
    boolean writable2 = moveBackupFile(preferenceDirectory, "upload", postfix);
    if (!writable1 || !writable2)
      return false;
    // The schema is reloaded only after both directories have been moved aside.
    SchemaRegistry.getInstance().loadSchema(new BaseApplicationLoader());
    return true;
  }

  /**
   * A missing directory counts as success. Otherwise it is renamed to its name plus the postfix,
   * then whatever remains at the original path is deleted; a failed rename or delete returns
   * false.
   */
  private static boolean moveBackupFile(File preferenceDirectory, String filename,
      String postfix) {

    File dbBackup = new File(preferenceDirectory, filename);
    if (dbBackup.exists()) {
      File dbBackup2 = new File(preferenceDirectory, dbBackup.getName() + postfix);
      boolean brenameTo = dbBackup.renameTo(dbBackup2);
      if (brenameTo) {
        try {
          AppEnvironment.FileUtils2.deleteDirectory(dbBackup);
        } catch (IOException e) {
          logger.warning(AppEnvironment.stackTraceToString(e));
          return false;
        }
      } else
        return false;
    }
    return true;
  }

  private static String timestampPostfix() {
    // The "_" plus date, 't', and hyphen-separated time with milliseconds makes names for
    // different runs differ down to the millisecond.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd't'HH-mm-ss.SSS");
    Calendar calendar = Calendar.getInstance();
    return "_" + sdf.format(calendar.getTime());
  }

  private static boolean isJdbcConnected() {
    try {
      // Initializing the data source is the connection test. Any Throwable is logged as a warning
      // and treated as not connected.
      ConnectionManager.initializeDataSource();
      return true;
    } catch (Throwable e) {
      logger.log(Level.WARNING, "JDBC is unconnected", e);
      return false;
    }
  }

  private static boolean isDataExists() {
    // An existing database stops the restore, so current data is never overwritten.
    return FilePreference.hasDatabase() ? true : false;
  }

  @SuppressWarnings("unused")
  private static void deleteRestoreDirectory() {
    File restore = new File(AppEnvironment.getHomeDirectoryProperty(), "restore");
    try {
      AppEnvironment.FileUtils2.deleteDirectory(restore);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
