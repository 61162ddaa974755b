/*
 * Shows the forgotten-password page. On reset, it returns, as plain UTF-8 text, whatever message
 * the reset service gives for the submitted userid.
 */
package com.zensario.base.controller;

import com.zensario.base.tool.login.PasswordResetService;

@Route(path = "/forgot_password")
public class ForgotPasswordController extends RequestController {

    /**
     * 忘记密码
     */
    @Override
    public void load() {
        forward("/base/forgot_password.jsp");
    }

    public void reset() {
        response.setContentType("text/plain; charset=UTF-8");
        writeText(new PasswordResetService().resetPassword(getParameter("userid")));
    }

}
