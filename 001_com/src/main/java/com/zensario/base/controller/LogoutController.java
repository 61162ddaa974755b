/*
 * Ends the current user's session through Users.logout, writes an info log line with that user's
 * id, then redirects the browser to the root path.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;

import java.util.logging.Logger;

@Route("/logout")
public class LogoutController extends RequestController {

  private Logger logger = Logger.getLogger(LogoutController.class.getName());

  @Override
  public void load() {

    // 먼저 유저 정보를 확보해둬야 한다.
    User user = getUser();

    Users.logout(request, response);

    logger.info(user.getUserid() + "_logout");

    sendRedirect("/");
  }

}
