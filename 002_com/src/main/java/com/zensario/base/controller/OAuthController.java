/*
 * Starts and finishes OAuth sign-in for several providers. Each start action records the provider
 * in the session under OAUTH_TYPE and redirects to it. auth, reached on the callback, reads that
 * record to pass the callback to the same provider's handler. So a start action must run first in
 * the same session.
 */
package com.zensario.base.controller;

import com.zensario.base.tool.account.AuthCodeOAuthHandler;
import com.zensario.base.tool.account.FacebookOAuth;
import com.zensario.base.tool.account.GoogleOAuth;
import com.zensario.base.tool.account.NaverOAuth;
import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path="/oauth")
public class OAuthController extends BaseController {

	@Override
	public void load() {
		// The default action uses RABBITZ with the auth-code handler.
		storeType(OAuthProvider.RABBITZ);
		new AuthCodeOAuthHandler(request, response).redirect();
	}

	public void facebook() {
		storeType(OAuthProvider.FACEBOOK);
		new FacebookOAuth(request, response).redirect();
	}

	public void google() {
		storeType(OAuthProvider.GOOGLE);
		new GoogleOAuth(request, response).redirect();
	}

	public void naver() {
		storeType(OAuthProvider.NAVER);
		new NaverOAuth(request, response).redirect();
	}

	private void storeType(OAuthProvider type) {
		request.getSession().setAttribute("OAUTH_TYPE", type);
	}

	@NoTransaction
	public void auth() {
		OAuthProvider type = (OAuthProvider) this.request.getSession().getAttribute("OAUTH_TYPE");
		// With no stored type, or one not listed, no handler runs.
		if (OAuthProvider.RABBITZ == type) {
			new AuthCodeOAuthHandler(request, response).handleCallback();
		} else if (OAuthProvider.GOOGLE == type) {
			new GoogleOAuth(request, response).handleCallback();
		} else if (OAuthProvider.FACEBOOK == type) {
			new FacebookOAuth(request, response).handleCallback();
		} else if (OAuthProvider.NAVER == type) {
			new NaverOAuth(request, response).handleCallback();
		}
	}

	private OAuthProvider ensureWriter() {
		return (OAuthProvider) this.request.getSession().getAttribute("OAUTH_TYPE");
	}

	public void success() {
		forward("/base/progress.jsp");
	}
}
