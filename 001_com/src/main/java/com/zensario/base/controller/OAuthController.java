/*
 * Starts and completes OAuth logins. Each start method stores the chosen OAuthProvider in the
 * session under OAUTH_TYPE and begins that login. auth later reads the attribute to pick the
 * matching callback handler. The session attribute links start and callback, so both must run in
 * the same session.
 */
package com.zensario.base.controller;

import com.zensario.base.tool.oauth.FacebookOAuth;
import com.zensario.base.tool.oauth.GoogleOAuth;
import com.zensario.base.tool.oauth.NaverOAuth;
import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.base.tool.oauth.ProviderOAuthHandler;
import com.zensario.base.tool.annotation.NoTransaction;

@Route("/oauth")
public class OAuthController extends RequestController {

  @Override
  public void load() {

    // The default entry point uses ProviderOAuthHandler with RABBITZ.
    setOAuthType(OAuthProvider.RABBITZ);
    new ProviderOAuthHandler(request, response).login();
  }
  
  public void facebook() {

    setOAuthType(OAuthProvider.FACEBOOK);
    new FacebookOAuth(request, response).login();
  }
  
  public void google() {
    
    setOAuthType(OAuthProvider.GOOGLE);
    new GoogleOAuth(request, response).login();
  }
  
  public void naver() {
    
    setOAuthType(OAuthProvider.NAVER);
    new NaverOAuth(request, response).login();
  }
  
  private void setOAuthType(OAuthProvider oauth_type) {
    request.getSession().setAttribute("OAUTH_TYPE", oauth_type);
  }

  @Tagged
  @NoTransaction
  public void auth() {
    
    OAuthProvider oauth_type = (OAuthProvider) request.getSession().getAttribute("OAUTH_TYPE");
    // A callback with no stored type, for example in a new session, is handled as RABBITZ.
    if (oauth_type == null) {
      oauth_type = OAuthProvider.RABBITZ;
    }

    // A provider not matched by any branch returns without handling the callback.
    if (OAuthProvider.RABBITZ == oauth_type) {

      new ProviderOAuthHandler(request, response).handleCallback();

    } else if (OAuthProvider.GOOGLE == oauth_type) {

      new GoogleOAuth(request, response).handleCallback();

    } else if (OAuthProvider.FACEBOOK == oauth_type) {

      new FacebookOAuth(request, response).handleCallback();

    } else if (OAuthProvider.NAVER == oauth_type) {
      
      new NaverOAuth(request, response).handleCallback();
    }
  }
  
  /**
   * Forwards to a progress page.
   */
  public void success() {
    
    forward("/base/progress.jsp");
  }

}
