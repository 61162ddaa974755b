/*
 * Reloads the account by id and stores its User form in Users under its email, so the cached entry
 * follows the stored data.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.lifecycle.ModelListener;

public class AccountAfterPersist implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		Account account = ModelDao.findById(Account.class, model.getId());
		Users.put(account.getEmail(), account.getUser());
	}
}
