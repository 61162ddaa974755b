/*
 * Creates a self-service account when signup is enabled. A GET, or a POST that fails validation,
 * renders the signup form; after a failed POST the form also receives the entered account and its
 * errors. A valid POST passes the optional reCAPTCHA check, picks a locale, hashes the password,
 * records the session referrer, saves the account and redirects to the login page with the new
 * email filled in.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Account;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.login.RecaptchaVerifier;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.util.AppUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Signup controller
 */
@Route(value="/signup")
public class SignupController extends RequestController {

    private Logger logger = Logger.getLogger(SignupController.class.getName());

    /**
     * Create a new account
     */
    @NoTransaction
    public void createAccount() {
        // With signup disabled, the page answers not-found for both GET and POST.
        if (!SystemSettings.allowAccountSignup.getBoolean()) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            // Validate response
            RecaptchaVerifier recaptcha = new RecaptchaVerifier();
            // A failed reCAPTCHA stops the request with an exception whose message is the client's
            // User-Agent. The check is skipped when reCAPTCHA is disabled.
            if (recaptcha.isEnabled() && !recaptcha.verify(getParameter("g-recaptcha-response"))) {
                throw new IllegalArgumentException(request.getHeader("User-Agent"));
            }

            Account signupAccount = bindBean(Account.class, "account");
            MessageMap errorMap = signupAccount.validate(true);
            // A null map from validate means there are no errors.
            if (errorMap == null) {
                // Service mode always uses Korean; otherwise the session decides between Korean
                // and English.
                if (AppUtils.isServiceMode()) {
                    signupAccount.setLocale(Locale.KOREAN);
                } else {
                    if (LocaleResolver.isKoreanSession()) {
                        signupAccount.setLocale(Locale.KOREAN);
                    } else {
                        signupAccount.setLocale(Locale.ENGLISH);
                    }
                }

                signupAccount.hashPassword();
                // The referrer is whatever the session stored under '_referrer', and it may be
                // null.
                String referrer = (String) getSession().getAttribute("_referrer");
                signupAccount.setReferrer(referrer);
                signupAccount.save();
                // The email is URL-encoded so characters such as '+' or '@' survive in the userid
                // query parameter.
                sendRedirect("/r/signon/login?login_type=comment&userid=" + URLEncoder.encode(signupAccount.getEmail(), StandardCharsets.UTF_8));

                logger.info("account(" + signupAccount.getEmail() + ")_signup");
                return;
            }

            // Falls through to the form below with the submitted values and the errors.
            request.setAttribute("account", signupAccount);
            request.setAttribute("_vr", errorMap);
        }

        forward("/base/create_account.jsp");
    }
}
