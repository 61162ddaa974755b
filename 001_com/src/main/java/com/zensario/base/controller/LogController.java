/*
 * Admin-only log management. load forwards to the log page, download sends a file from the app
 * home logs directory as an attachment, and remove deletes one. Both take the file name from the
 * third path segment and log the acting user id.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * 로그 화면 및 로그 파일 다운로드 처리.
 *
 */
@Route("/log")
public class LogController extends RequestController {

  private Logger logger = Logger.getLogger(LogController.class.getName());

  @Override
  @AccessControl2(roles = Role.ADMIN)
  public void load() {
    forward("/server/log.jsp");
  }

  @AccessControl2(roles = Role.ADMIN)
  public void download() {

    String filename = getPathSegment(2);

    File file = new File(AppUtils.getAppHome() + "/logs", filename);
    // A missing file, or a name that resolves outside the logs directory, ends the request here
    // without sending anything.
    if (!file.exists() || !isInLogDir(file)) {
      return;
    }

    sendFileAttachment(file);

    logger.info("log_file(" + file.getName() + ")_downloaded_by_" + getUserId());
  }

  @AccessControl2(roles = Role.ADMIN)
  public void remove() {

    String filename = getPathSegment(2);
    File file = new File(AppUtils.getAppHome() + "/logs", filename);
    if (!file.exists() || !isInLogDir(file)) {
      return;
    }

    file.delete();

    logger.info("log_file(" + file.getName() + ")_removed_by_" + getUserId());
  }

  /**
   * Compares canonical paths. A name like "../x", or a file inside a subdirectory, fails because
   * its parent is not exactly the logs directory. An IOException counts as outside.
   */
  private boolean isInLogDir(File file) {
    try {
      File dir = new File(AppUtils.getAppHome() + "/logs").getCanonicalFile();
      return dir.equals(file.getCanonicalFile().getParentFile());
    } catch (IOException e) {
      return false;
    }
  }

}
