/*
 * Creates an account from a POSTed form. Request fields prefixed "account" are bound to an
 * Account, which is validated, given a locale, has its password encrypted and may get the session
 * referrer. The create hook then runs, the account's User is put in the session and the browser is
 * redirected the same way as after a login. A validation failure re-renders the form with the
 * bound account and the ValidationResult.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.login.LoginTypes;
import com.zensario.base.tool.validation.ValidationResult;
import com.zensario.util.AppEnvironment;

import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Controller for sign up related operations.
 */
@Route(path = "/signup")
public class SignupController extends BaseController
{

    private Logger logger = Logger.getLogger(SignupController.class.getName());

    /**
     * Action method which creates a new account.
     */
    @NoTransaction
    public void createAccount()
    {
        // A GET request shows the empty form.
        if (!isPost())
        {
            forward("/base/create_account.jsp");
            return;
        }

        Account account = (Account) bindRequestWithPrefix(Account.class, "account");

        ValidationResult vr = account.validate();
        // A non-null result means validation failed. The account and the result go back as request
        // attributes "account" and "_vr" so the form can show the entered values and the errors.
        if (vr != null)
        {
            request.setAttribute("account", account);
            request.setAttribute("_vr", vr);

            forward("/base/create_account.jsp");
            return;
        }

        // The locale is always KOREAN or ENGLISH: service mode decides from the request, otherwise
        // LocaleResolver.isCurrentKorean decides, and any other language becomes ENGLISH.
        if (AppEnvironment.isServiceMode())
        {
            if (LocaleResolver.isKorean(request))
            {
                account.setLocale(Locale.KOREAN);
            }
            else
            {
                account.setLocale(Locale.ENGLISH);
            }
        }
        else
        {
            if (LocaleResolver.isCurrentKorean())
            {
                account.setLocale(Locale.KOREAN);
            }
            else
            {
                account.setLocale(Locale.ENGLISH);
            }
        }

        // Encryption happens after validation, so validate() sees the password as it was
        // submitted.
        account.encryptPassword();

        String referrer = (String) getSession().getAttribute("_referrer");
        // A blank or missing "_referrer" session value leaves the account's referrer unset.
        if (StringUtils.isNotBlank(referrer))
        {
            account.setReferrer(referrer);
        }

        // The hook runs only after every field is set, and before the User is read for the
        // session.
        account.applyCreateHook();

        User user = account.getUser();

        getSession().setAttribute("user", user);

        redirect(LoginTypes.getLoginRedirect(request));

        // Logged after the redirect is issued, so a log line appears only for a signup that passed
        // validation.
        logger.info("account(" + account.getEmail() + ")_signup");
    }
}
