/*
 * Sign-up account stored through EntityDao, holding the e-mail, name, hashed password, referrer
 * and locale. validate checks the form fields and the uniqueness of the e-mail, password text goes
 * through Password for hashing and checking, and getUser turns the account into a User with a
 * fixed role set. The type annotations name AccountAfterCreate, AccountAfterPersist and
 * AccountAfterDelete as visitors, which send the welcome mail and keep the Users entries keyed by
 * e-mail in step.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.base.tool.validation.ValidationResult;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeMapping;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Information required to create an account
 */
@TypeLink(targetType = AccountAfterCreate.class)
@TypeMapping(targetType = AccountAfterPersist.class)
@TypeBinding(targetType = AccountAfterDelete.class)
public class Account extends VersionedModel implements Owned
{

    private static final long serialVersionUID = 976925739924458916L;

    /**
     * Looks up an account by e-mail and returns the first one whose EMAIL equals the argument, or
     * null when there is none.
     */
    public static Account setValue(String tempEmail)
    {
        WhereCondition condition;
        (condition = new WhereCondition()).equalTo("EMAIL", tempEmail);
        List results;
        if((results = EntityDao.findByCondition(Account.class, condition)).isEmpty())
            return null;
        else
            return (Account)results.get(0);
    }

    public String getEmail()
    {
        return email;
    }

    public final void setEmail(String tempEmail)
    {
        email = tempEmail;
    }

    public String getName()
    {
        return name;
    }

    public final void setName(String tempName)
    {
        name = tempName;
    }

    public Locale getLocale()
    {
        // Falls back to Korean and stores it, so later calls and getUser see the same locale.
        if(locale == null)
            locale = Locale.KOREAN;
        return locale;
    }

    public final void setLocale(Locale tempLocale)
    {
        locale = tempLocale;
    }

    public int getReceiveMail()
    {
        return receiveMail;
    }

    public final void setReceiveMail(int receiveMail)
    {
        this.receiveMail = receiveMail;
    }

    public Timestamp getLastLoginTime()
    {
        return lastLoginTime;
    }

    public String getReferrer()
    {
        return referrer;
    }

    public final void setReferrer(String tempReferrer)
    {
        referrer = tempReferrer;
    }

    /**
     * Re-hashes whatever the password field holds, so it must run exactly once while the field
     * still holds plain text; a second call would hash the hash.
     */
    public final void encryptPassword()
    {
        setPassword(password);
    }

    /**
     * Stores only the hash produced by Password, never the given text.
     */
    public final void setPassword(String tempPassword)
    {
        Password hashed = new Password();
        hashed.setValue(tempPassword);
        password = hashed.getPassword();
    }

    /**
     * Loads the stored hash into a Password and lets it compare the candidate text.
     */
    public final boolean checkPassword(String tempPassword)
    {
        Password stored = new Password();
        stored.setPasswordHash(password);
        return stored.checkPassword(tempPassword);
    }

    /**
     * Collects at most one message key per field in a map, then copies them into a
     * ValidationResult. It returns null rather than an empty result when every check passes, so
     * callers must test for null.
     */
    public final ValidationResult validate()
    {
        Map errors = new HashMap();
        if(StringUtils.isEmpty(email))
        {
            errors.put("email", "label.enter_email");
        } else
        {
            Pattern emailPattern;
            Matcher emailMatcher;
            if(!(emailMatcher = (emailPattern = Pattern.compile(".+@.+\\.[a-z]+")).matcher(email)).matches())
            {
                errors.put("email", "label.illegal_email");
            } else
            {
                WhereCondition condition;
                (condition = new WhereCondition()).equalTo("EMAIL", email);
                List users;
                // Another account with the same e-mail is an error; a single match carrying this
                // account's own id is allowed, so re-validating a saved account passes.
                if(!(users = EntityDao.findByCondition(Account.class, condition)).isEmpty() && (users.size() != 1 || !((Account)users.get(0)).getId().equals(getId())))
                    errors.put("email", "label.already_used_email");
            }
        }
        if(StringUtils.isEmpty(name))
            errors.put("name", "label.enter_name");
        PasswordCheck passwordCheck;
        // PasswordCheck picks the field name and the message itself, so a password problem lands
        // under whichever field it reports.
        if((passwordCheck = new PasswordCheck(password, retypePassword)).hasError())
            errors.put(passwordCheck.getFieldName(), passwordCheck.getMessageKey());
        if(errors.isEmpty())
        {
            return null;
        } else
        {
            ValidationResult validationResult = new ValidationResult();
            for(Iterator iterator = errors.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry oneError = (java.util.Map.Entry)iterator.next();
                validationResult.addError((String)oneError.getKey(), (String)oneError.getValue());
            }

            return validationResult;
        }
    }

    private ValidationResult validateSelf(boolean useRetypePassword)
    {
        Map errors = new HashMap();
        if(StringUtils.isEmpty(email))
        {
            errors.put("email", "label.enter_email");
        } else
        {
            Pattern emailPattern;
            Matcher emailMatcher;
            if(!(emailMatcher = (emailPattern = Pattern.compile(".+@.+\\.[a-z]+")).matcher(email)).matches())
            {
                errors.put("email", "label.illegal_email");
            } else
            {
                WhereCondition condition;
                (condition = new WhereCondition()).equalTo("EMAIL", email);
                List users;
                if(!(users = EntityDao.findByCondition(Account.class, condition)).isEmpty() && (users.size() != 1 || !((Account)users.get(0)).getId().equals(getId())))
                    errors.put("email", "label.already_used_email");
            }
        }
        if(StringUtils.isEmpty(name))
            errors.put("name", "label.enter_name");
        PasswordCheck passwordCheck;
        if((passwordCheck = new PasswordCheck(password, retypePassword)).hasError())
            errors.put(passwordCheck.getFieldName(), passwordCheck.getMessageKey());
        if(errors.isEmpty())
        {
            return null;
        } else
        {
            ValidationResult validationResult = new ValidationResult();
            for(Iterator iterator = errors.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry oneError = (java.util.Map.Entry)iterator.next();
                validationResult.addError((String)oneError.getKey(), (String)oneError.getValue());
            }

            return validationResult;
        }
    }

    /**
     * Builds a new User that shares this account's id, uses the e-mail both as value and as
     * e-mail, and always grants HOME, WRITER and VISUAL.
     */
    @Override
    public User getUser()
    {
        User user;
        (user = new User()).setId(getId());
        user.setValue(getEmail());
        user.setName(getName());
        user.setEmail(getEmail());
        user.setLocale(getLocale());
        user.setRoles(new Role[] {
            Role.HOME, Role.WRITER, Role.VISUAL
        });
        user.setPreference("by_account", "true");
        OAuthProvider providers[] = OAuthProvider.values();
        int length = providers.length;
        int index = 0;
        // Marks the user as created through OAuth when the referrer contains any provider's name,
        // stopping at the first hit; a null referrer matches none.
        do
        {
            if(index >= length)
                break;
            OAuthProvider provider;
            if(StringUtils.contains(getReferrer(), (provider = providers[index]).toString()))
            {
                user.setPreference("by_oauth", "true");
                break;
            }
            index++;
        } while(true);
        return user;
    }

    public final void applyCreateHook()
    {
        // Stamps the current time as the last login before saving, so a new account starts with a
        // login time.
        lastLoginTime = new Timestamp(System.currentTimeMillis());
        save2();
    }

    public int getNumberOfBook()
    {
        String value;
        // A blank config value means the default of three books; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if(StringUtils.isBlank(value = getConfigValue("book")))
            return 3;
        else
            return Integer.parseInt(value);
    }

    public int getNumberOfVisual()
    {
        String value;
        // Same rule as getNumberOfBook, with a default of one visual.
        if(StringUtils.isBlank(value = getConfigValue("visual")))
            return 1;
        else
            return Integer.parseInt(value);
    }

    @Override
    public String toString()
    {
        // Gives "name/email", and a missing part prints as "null".
        return (new StringBuilder()).append(name).append("/").append(email).toString();
    }

    private String email;
    private String name;
    private int receiveMail;
    private String password;
    private String retypePassword;
    private String referrer;
    private Timestamp lastLoginTime;
    private Locale locale;

    public Account()
    {
    }
}
