/*
 * Lets the signed-in user view and edit their own profile. load, and the GET forms of update and
 * updatePassword, forward to JSP pages. The POST forms apply changes to the session user and save
 * or redirect. A password change needs the correct current password and a new one that passes
 * TopicUtils.checkComplexity, and a successful change deletes the user's tokens.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Password;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserToken;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.topic.TopicUtils;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * 사용자 프로파일 설정을 변경.
 *
 */
@Route("/my_profile")
public class MyProfileController extends RequestController {

  private Logger logger = Logger.getLogger(MyProfileController.class.getName());

  @Override
  public void load() {

    forward("/base/my_profile.jsp");
  }

  @NoTransaction
  public void update() {

    if (isPost()) {
      // The bound User only carries submitted form values. Selected fields are copied onto the
      // current user, and every field that is not copied stays as it was.
      User u = bindBean(User.class, "user");
      User user = getUser();
      
      // Name and email are copied only when incrementVersion() returns false. Locale and time zone
      // are always copied.
      if (!getUser().incrementVersion()) {
        user.setName(u.getName());
        user.setEmail(u.getEmail());
      }
      
      user.setLocale(u.getLocale());
      user.setTimeZone(u.getTimeZone());
      
      user.save();

      sendRedirect("/!#/r/my_profile");

      // Logged after the redirect is set, including the request parameters from
      // describeParameters.
      logger.info(user.getUserid() + "_profile_updated_" + describeParameters());

    } else {
      forward("/base/update_my_profile.jsp");
    }
  }

  @NoTransaction
  public void updatePassword() {

    // When incrementVersion() returns true, the password cannot be changed at all, whether by GET
    // or POST.
    if (getUser().incrementVersion()) {
      throw new IllegalStateException("user_logined_by_oauth_cannot_update_password");
    }

    if (isPost()) {

      User user = getUser();

      String cpw = getParameter("current_password");
      String npw = getParameter("new_password");

      String check = new TopicUtils().checkComplexity(npw);
      // checkComplexity returns "ok" on success. Any other result is used as a message key suffix,
      // so a result "x" shows label.x on the new_password field.
      if (!StringUtils.equals(check, "ok")) {

        MessageMap vr = new MessageMap();
        vr.put("new_password", I18n.translateCurrent("label." + check));
        // _vr carries per-field validation messages to the form page.
        request.setAttribute("_vr", vr);

        forward("/base/update_password.jsp");

        logger.info(user.getUserid() + "_profile_password_update_failed");

        return;
      }

      // Complexity is checked before the current password, so a weak new password is reported even
      // when the current one is wrong.
      if (user.checkPassword(cpw)) {

        Password pwd = new Password();
        pwd.setPassword(npw);
        user.setPassword(pwd);

        // 사용자의 기존 토큰들을 삭제한다.
        UserToken.deleteByUser(user);

        // Instead of redirecting, this tells the client through a header where to go next.
        addSendToHeader("/r/my_profile");

        logger.info(user.getUserid() + "_profile_password_changed");

      } else {
        MessageMap vr = new MessageMap();
        vr.put("current_password", I18n.translateCurrent("label.current_password_is_not_correct"));
        request.setAttribute("_vr", vr);

        forward("/base/update_password.jsp");

        logger.info(user.getUserid() + "_profile_password_update_failed");
      }

    } else {
      forward("/base/update_password.jsp");
    }
  }
}
