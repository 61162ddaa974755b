/*
 * Drives restoring a backup into an empty installation. load() shows the available backup files.
 * start() suspends normal request handling through FrontFilter, checks the database connection and
 * that no users exist, and then runs the restore. On success it restarts the application and
 * routes requests normally again, while a failure installs the restore handler.
 */
package com.zensario.base.controller;

import com.zensario.base.ApplicationBootstrap;
import com.zensario.base.FrontFilter;
import com.zensario.base.RequestRoutingFilter;
import com.zensario.base.RestoreFilter;
import com.zensario.base.SuspendFilter;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.html.BackupFilesPanel;
import com.zensario.base.tool.backup.RestoreRunner;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class RestoreController extends RequestController {

  private static Logger logger = Logger.getLogger(RestoreController.class
      .getName());

  @Override
  public void load() {
    request.setAttribute("backup_files_renderer", new BackupFilesPanel());
    forward("/base/restore.jsp");
  }

  public void start() {
    logger.info("Restore is started");
    // The suspend handler is installed before any check and is replaced by the success or failure
    // paths below.
    FrontFilter.setHandler(new SuspendFilter());
    boolean isOK = false;
    try {
      // 복구시 파일까지 복구할 것인지에 대한 설정
      boolean includeFileRestore = StringUtils.equals("true",
          getParameter("iclude_file_restore"));
      // The restore refuses to run when the database cannot be reached or already holds users;
      // both cases write a message and end in the failure branch.
      if (!parseJsonBody()) {
        writeText(I18n.translateCurrent("msg.jdbc_is_unconnected"));
      } else if (FilePreference.hasUsers()) {
        writeText(I18n.translateCurrent("msg.data_exsits"));
      } else {
        new ApplicationBootstrap();
        ApplicationBootstrap.restore();
        new RestoreRunner();
        RestoreRunner.runBackup(includeFileRestore);
        isOK = true;
      }
      if (isOK) {
        // After a successful restore the restore directory under the application home is deleted.
        // An IOException there is wrapped, and the catch below then treats it as a failed restore.
        File restoreFile = new File(AppUtils.getAppHome(), "restore");
        try {
          AppUtils.configHelper.deleteDirectory(restoreFile);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    } catch (RuntimeException | Error e) {
      FrontFilter.setHandler(new RestoreFilter());
      logger.info("Restore is failed");
      throw e;
    }
    if (isOK) {
      // Only after success is the application started again with the servlet context, normal
      // routing restored and the database settings reloaded.
      new ApplicationBootstrap().startup(request.getServletContext());
      FrontFilter.setHandler(new RequestRoutingFilter());
      SystemSettings.reloadDbSettings();
      writeText("ok");
      logger.info("Restore is ended");
    } else {
      FrontFilter.setHandler(new RestoreFilter());
      logger.info("Restore is failed");
    }
  }

  private static boolean parseJsonBody() {
    // Returns whether the connection source could be initialized; any Throwable is logged as a
    // warning and reported as false.
    try {
      DbHelper.initConnectionSource();
    } catch (Throwable e) {
      logger.log(Level.WARNING, "JDBC is unconnected", e);
      return false;
    }
    return true;
  }
}
