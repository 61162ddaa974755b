package com.zensario.base.controller;

import com.zensario.base.tool.oauth.FacebookOAuth;
import com.zensario.base.tool.oauth.GoogleOAuth;
import com.zensario.base.tool.oauth.NaverOAuth;
import com.zensario.base.tool.oauth.OAuthType;
import com.zensario.base.tool.oauth.ProviderOAuthHandler;
import com.zensario.base.tool.sql.Transactional;

@Route("/oauth")
public class OAuthController extends RequestController {

  @Override
  public void load() {

    setOAuthType(OAuthType.RABBITZ);
    new ProviderOAuthHandler(request, response).login();
  }
  
  public void facebook() {

    setOAuthType(OAuthType.FACEBOOK);
    new FacebookOAuth(request, response).login();
  }
  
  public void google() {
    
    setOAuthType(OAuthType.GOOGLE);
    new GoogleOAuth(request, response).login();
  }
  
  public void naver() {
    
    setOAuthType(OAuthType.NAVER);
    new NaverOAuth(request, response).login();
  }
  
  private void setOAuthType(OAuthType oauth_type) {
    request.getSession().setAttribute("OAUTH_TYPE", oauth_type);
  }

  @Tagged
  @Transactional
  public void auth() {
    
    OAuthType oauth_type = (OAuthType) request.getSession().getAttribute("OAUTH_TYPE");
    if (oauth_type == null) {
      oauth_type = OAuthType.RABBITZ;
    }

    if (OAuthType.RABBITZ == oauth_type) {

      new ProviderOAuthHandler(request, response).handleCallback();

    } else if (OAuthType.GOOGLE == oauth_type) {

      new GoogleOAuth(request, response).handleCallback();

    } else if (OAuthType.FACEBOOK == oauth_type) {

      new FacebookOAuth(request, response).handleCallback();

    } else if (OAuthType.NAVER == oauth_type) {
      
      new NaverOAuth(request, response).handleCallback();
    }
  }
  
  public void success() {
    
    forward2("/base/progress.jsp");
  }

}
