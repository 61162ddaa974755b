/*
 * Returns a navigation tree as JSON. The menu id from the third path segment may be replaced by a
 * default based on the user's roles, the licenses and single-app mode. That node is looked up and
 * the whole tree from its root is written. When the id used differs from the one requested, an
 * X-JSON header tells the client the actual menuId.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.ExecutorRegistry;
import com.zensario.base.domain.User;
import com.zensario.model.executor.NavigationNode;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

@Route("/menu")
public class MenuController extends RequestController {

  public void get() {
    
    String menuId = getPathSegment(2);
    
    if (StringUtils.isBlank(menuId)) {
      menuId = "book_dashboard";
    }
    
    User user = getUser();
    // A user with none of the writer, visual or reader roles is sent from the dashboard to
    // book_style.
    if (menuId.equals("book_dashboard") && !user.isWriter() && !user.isVisual() && !user.isReader()) {
      menuId = "book_style";
    } 
    
    // These checks run in order and later ones win. An admin with no other role and a book or
    // visual license gets "user", and single-app mode overrides everything with
    // preference_license.
    if (user.isAdmin() && !user.isEditor() && !user.isWriter() && !user.isVisual() && !user.isReader()
        && (AppUtils.hasBookLicense() || AppUtils.hasVisualLicense())) {
      menuId = "user";
    }
    
    // 싱글 버전인 경우
    if (AppRegistry.isSingleApp()) {
      menuId = "preference_license";
    }
    
    NavigationNode node = ExecutorRegistry.getExecutor(menuId);
    
    // An unknown id writes nothing, leaving the response empty.
    if (node != null) {
      
      NavigationNode rootNode = node;
      while (rootNode.getParent() != null) {
        rootNode = rootNode.getParent();
      }
      
      response.setContentType("application/json; charset=UTF-8");
      
      // Compared against the raw segment, so a blank request also gets the header, carrying the
      // default id.
      if(!node.getId().equals(getPathSegment(2))) {
        response.setHeader("X-JSON", "{\"menuId\": \"" + node.getId() + "\"}");
      }
      
      writeText(rootNode.toJson());
    }
  }
}
