/*
 * Builds JSON menus for the page layout: getApps lists app links, and getSettings lists the user
 * menu. Each entry comes from createMenuItem with a name, a path and, for new-window entries, a
 * target. Admin-only entries are added only when the current user isAdmin.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.html.component.UI;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;

@Route("/layout")
public class LayoutController extends RequestController {

  public void getApps() {
    User user = getUser();

    writeJsonArray(a -> {
      a.add(createMenuItem(NavigationTab.formatLabel("book"), "/r/app/book/", null));

      if (user.isAdmin()) {
        a.add(createMenuItem(NavigationTab.formatLabel("base"), "/r/app/base/", null));
      }
    });
  }

  public void getSettings() {
    User user = getUser();

    writeJsonArray(i -> {

      // In service mode, non-admin users are sent to the account page instead of the profile
      // route.
      String url = "/!#/r/my_profile";
      if (AppUtils.isServiceMode() && !user.isAdmin()) {
        url = "/r/home/my_account#my_profile";
      }

      i.add(createMenuItem(I18n.translateCurrent("label.my_profile"), url, null));
      i.add(createMenuItem(I18n.translateCurrent("label.help"), "/r/help_link/book", UI.NEW_WINDOW));
      if (user.isAdmin()) {
        i.add(createMenuItem(I18n.translateCurrent("label.console"), "/r/console", UI.NEW_WINDOW));
      }
      i.add(createMenuItem(I18n.translateCurrent("label.logout"), "/r/signon/logout", null));
    });
  }

  /**
   * Only UI.NEW_WINDOW adds target "_blank". Null or any other value leaves the key out.
   */
  private static JsonObject createMenuItem(String name, String path, UI target) {
    JsonObject item = new JsonObject();
    item.put("name", name);
    item.put("path", path);
    if (target == UI.NEW_WINDOW) {
      item.put("target", "_blank");
    }
    return item;
  }

}
