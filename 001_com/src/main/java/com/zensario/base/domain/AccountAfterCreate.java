/*
 * Sends the account passed in a welcome mail, but only when the application runs in service mode;
 * otherwise it returns at once.
 */
package com.zensario.base.domain;

import com.zensario.base.mail.AccountMailSender;
import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;
import com.zensario.util.AppUtils;

public class AccountAfterCreate implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		if (!AppUtils.isServiceMode()) {
			return;
		}

		Account account = (Account) model;
		new AccountMailSender().sendWelcome(account);
	}
}
