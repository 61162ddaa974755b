/*
 * Profile panel and profile update for users who comment. getMyProfilePanel runs its checks in
 * order: no login, then applyPreSaveAnnotation returning false, then service mode. For the first
 * check that fails it writes an HTML message with a link, and it forwards to the profile form only
 * when all three pass. update finds the Account whose EMAIL column equals the user's id, saves a
 * new name and password only if the posted email matches, and puts the account's user back into
 * the session. The outcome goes in a result response header.
 */
package com.zensario.base.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.util.AppUtils;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.List;

@Route(path = "/comment_auth")
public class CommentAuthController extends RequestController {

    public void getMyProfilePanel() {
        User user = AppHelper.getLoginUser(request, response);

        // Each early return writes exactly one message, so at most one branch runs.
        if (user == null) {
            renderMessage("message.need_re_login", "re_login", "label.re_login");
            return;
        }

        if (!user.applyPreSaveAnnotation()) {
            renderMessage("message.is_application_user", "my_profile", "label.my_profile");
            return;
        }

        if (AppUtils.isServiceMode()) {
            renderMessage("message.is_3rabbitz_home_page_user", "3rabbitz_my_profile", "label.my_profile");
            return;
        }

        this.forwardProfileForm();
    }

    /**
     * Writes a div holding the translated message in a paragraph, followed by a label built from
     * the translated labelKey and linkId. The markup is the whole response body.
     */
    private void renderMessage(String key, String linkId, String labelKey) {
        HtmlBuilder writer = new HtmlBuilder();

        writer.openTag("div", "class", "profile_msg");
        writer.openTag("p");
        writer.appendRaw(I18n.getText(key));
        // Closing tags are emitted through openTag with a leading slash.
        writer.openTag("/p");
        writer.appendComponent(CssLength.createClassedLabel(I18n.getText(labelKey), linkId));
        writer.openTag("/div");

        writeText(writer.toString());
    }

    private void forwardProfileForm() {
        forward("/base/comment_profile_form.jsp");
    }

    @NoTransaction
    public void update() {
        boolean result = false;
        User user = AppHelper.getLoginUser(request, response);
        Account account = null;

        // With no logged-in user the account stays null and the request falls through to the fail
        // branch.
        if (user != null) {
            Condition where = new Condition();
            List accounts;

            where.equalTo("EMAIL", user.getUserid());
            accounts = ModelDao.findAllWhere(Account.class, where);

            // When several accounts share the email, only the first one returned is used.
            account = accounts.isEmpty() ? null : (Account) accounts.get(0);
        }

        if (account != null) {
            String oldEmail = getParameter("email");

            // The posted email acts as a confirmation. It must equal the stored email exactly,
            // including case, or nothing is saved and the result is fail.
            if (account.getEmail().equals(oldEmail)) {
                account.setName(getParameter("name"));
                account.setPassword(getParameter("password"));
                account.save2();

                user = account.getUser();

                // Replaces the session's user object, so later requests in this session read the
                // updated record.
                getSession().setAttribute("user", user);

                result = true;
            }
        }

        if (result) {
            response.setHeader("result", "success");
        } else {
            // Every failure, whether no login, no account or a wrong email, gets the same re-login
            // message.
            response.setHeader("result", "fail");
            writeText(I18n.getText("message.need_re_login"));
        }
    }

    /**
     * Same lookup as in update. Returns the first Account whose EMAIL equals the logged-in user's
     * id, or null when nobody is logged in or nothing matches.
     */
    private Account findAccount() {
        User user;

        if ((user = AppHelper.getLoginUser(request, response)) == null) {
            return null;
        }

        Condition where = new Condition();
        List accounts;

        where.equalTo("EMAIL", user.getUserid());
        accounts = ModelDao.findAllWhere(Account.class, where);

        return accounts.isEmpty() ? null : (Account) accounts.get(0);
    }

}
