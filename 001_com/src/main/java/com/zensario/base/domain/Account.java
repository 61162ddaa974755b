/*
 * Models a stored login account keyed by email, with a hashed password, a locale and a sign-up
 * referrer. validate checks the form fields and email uniqueness before saving, checkPassword
 * verifies a login, and getUser turns the account into a session User with roles chosen by service
 * mode. The annotations name the listener classes for this model, such as AccountAfterPersist.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.base.tool.security.Algorithm;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeMapping;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

@TypeLink(targetType = AccountAfterCreate.class)
@TypeMapping(targetType = AccountAfterPersist.class)
@TypeBinding(targetType = AccountAfterDelete.class)
public class Account extends Model {

	private static final long serialVersionUID = 976925739924458916L;

	/**
	 * Returns the first account with exactly this email, or null when there is none.
	 */
	public static Account findByEmail(String email) {
		Condition condition = new Condition();
		condition.addEqual("EMAIL", email);

		List<Account> accounts = ModelDao.findAllWhere(Account.class, condition);
		if (accounts.isEmpty()) {
			return null;
		}

		return accounts.get(0);
	}

	private String email;
	private String name;
	private int receiveMail;
	private String password;
	private String retypePassword;
	private String referrer;
	private Timestamp lastLoginTime;
	private Locale locale;

	public String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getEscapedName(EscapeMode mode) {
		if (EscapeMode.TRUE == mode) {
			return StringEscapeUtils.escapeHtml4(name);
		}

		return name;
	}

	public String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public Locale getLocale() {
		if (locale == null) {
			// A missing locale is filled with Korean and stored, so later calls return the same
			// value.
			locale = Locale.KOREAN;
		}

		return locale;
	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	public int getReceiveMail() {
		return receiveMail;
	}

	public final void setReceiveMail(int receiveMail) {
		this.receiveMail = receiveMail;
	}

	public Timestamp getLastLoginTime() {
		return lastLoginTime;
	}

	public String getReferrer() {
		return referrer;
	}

	public final void setReferrer(String referrer) {
		// Blank values are ignored, so an earlier referrer is kept.
		if (StringUtils.isBlank(referrer)) {
			return;
		}

		this.referrer = referrer;
	}

	/**
	 * Runs the current field value through setPassword, leaving the value that Password produces
	 * in its place.
	 */
	public final void hashPassword() {
		setPassword(password);
	}

	public final void setPassword(String password) {
		// The field never keeps the argument itself, only what Password.getPassword returns after
		// setPassword; checkPassword later reads that value back as the hash.
		Password p = new Password();
		p.setPassword(password);
		this.password = p.getPassword();
	}

	public final boolean checkPassword(String password) {
		Password p = new Password();
		p.setPasswordHash(this.password);

		return p.matches(password);
	}

	public final MessageMap validate(boolean checkPassword) {
		Map<String, String> errMap = new HashMap<String, String>();

		if (StringUtils.isBlank(email)) {
			errMap.put("email", "label.enter_email");
		} else {
			Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
			Matcher m = p.matcher(email);

			if (!m.matches()) {
				errMap.put("email", "label.illegal_email");
			} else {
				// duplicated
				Condition condition = new Condition();
				condition.addEqual("EMAIL", email);

				List<Account> accounts = ModelDao.findAllWhere(Account.class, condition);
				if (!accounts.isEmpty()) {
					// Only a single match that is this account itself is allowed. A new account
					// has no id yet, so any match for it counts as taken.
					if (accounts.size() != 1 || !accounts.get(0).getId().equals(getId())) {
						errMap.put("email", "label.already_used_email");
					}
				}
			}
		}

		if (StringUtils.isBlank(name)) {
			errMap.put("name", "label.enter_name");
		}

		// 비밀번호 검증
		if (checkPassword) {
			RendererFactory helper = new RendererFactory(password, retypePassword);
			if (helper.hasError()) {
				errMap.put(helper.getErrorKey(), helper.getErrorMessage());
			}
		}

		// Null, not an empty map, signals that all checks passed.
		if (errMap.isEmpty()) {
			return null;
		}

		MessageMap messages = new MessageMap();
		for (java.util.Map.Entry<String, String> entry : errMap.entrySet()) {
			messages.put(entry.getKey(), entry.getValue());
		}

		return messages;
	}

	public User getUser() {
		// Builds a fresh User that is not saved; its id equals the account id and its user id is
		// the email.
		User u = new User();
		u.setId(getId());
		u.setUserid(getEmail());
		u.setName(getName());
		u.setEmail(getEmail());
		u.setLocale(getLocale());

		if (AppUtils.isServiceMode()) {
			u.setRoles(new Role[] { Role.HOME, Role.WRITER, Role.VISUAL });
		} else {
			u.setRoles(new Role[] { Role.HOME });
		}

		u.setPreference("by_account", "true");

		for (OAuthProvider type : OAuthProvider.values()) {
			// StringUtils.contains returns false for a null referrer, so accounts without one
			// never get by_oauth.
			if (StringUtils.contains(referrer, type.toString())) {
				u.setPreference("by_oauth", "true");
				break;
			}
		}

		return u;
	}

	public final void touchLastLogin() {
		lastLoginTime = new Timestamp(System.currentTimeMillis());
		save();
	}

	public int getNumberOfBook() {
		String value = getConfigText("book");
		if (StringUtils.isBlank(value)) {
			// No book setting means a limit of 3; a non-numeric value makes parseInt throw
			// NumberFormatException.
			return 3;
		}

		return Integer.parseInt(value);
	}

	public int getNumberOfVisual() {
		String value = getConfigText("visual");
		if (StringUtils.isBlank(value)) {
			return 1;
		}

		return Integer.parseInt(value);
	}

	@Override
	public String toString() {
		return name + "/" + email;
	}
}
