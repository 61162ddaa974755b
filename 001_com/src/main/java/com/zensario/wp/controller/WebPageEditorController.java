/*
 * Drives the code editor for web pages. load and openEditor choose a target. Four fixed keys
 * redirect to their singleton page, template and fragment pages redirect to the setting view, and
 * anything else renders UIWebPageEditor. get returns JSON with the page's name, language, code and
 * a save URL, and save writes the posted code into the content or the css. The fixed keys
 * LOGIN_CSS, BANNER_CSS, ROBOTS and JSON_ES_TABLE may not have a stored page yet, so get and save
 * build one when needed.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.model.ModelDao;
import com.zensario.wp.html.UIWebPageEditor;

import java.util.List;

@Route(path = "/web_page_editor")
public class WebPageEditorController extends RequestController {

  @Override
  @AccessControl2(roles = Role.EDITOR)
  public void load() {
    String webPageId;
    // Both names hold path segment 2. It is first tested as a fixed key and then used as a page
    // id.
    String webPageKey = webPageId = getPathSegment(2);
    WebPage webPage;

    // Maps a fixed key to its stored singleton. An unknown key, or a singleton that is not stored
    // yet, gives null and falls through to the lookup by id.
    if ((webPage = "LOGIN_CSS".equals(webPageKey) ? WebPage.getLoginCss()
        : ("BANNER_CSS".equals(webPageKey) ? WebPage.getBannerCss()
            : ("JSON_ES_TABLE".equals(webPageKey) ? WebPage.getESTable() : ("ROBOTS".equals(webPageKey) ? WebPage.getRobots() : null))))
        != null) {
      sendRedirect(new StringBuilder("/r/web_page_editor/load/").append(webPage.getId()).toString());
      return;
    }

    if ((webPage = WebPage.findById(webPageId)) != null) {
      WebPageType webPageType = webPage.getType();

      // Template and fragment pages go to the setting view rather than opening in the editor.
      if (webPageType == WebPageType.TEMPLATE || webPageType == WebPageType.FRAGMENT) {
        sendRedirect(new StringBuilder("/r/web_page_editor/setting/").append(webPage.getId()).toString());
        return;
      }
    }

    // Reached for ordinary pages and for ids that match no page. The editor gets the raw id.
    write(new UIWebPageEditor(request, webPageId));
  }

  @AccessControl2(roles = Role.EDITOR)
  public void setting() {
    String webPageId = getPathSegment(2);

    write(new UIWebPageEditor(request, webPageId));
  }

  /**
   * Like publish, this only redirects back to the setting view of the page in segment 2.
   */
  public void updateSetting() {
    String webPageId = getPathSegment(2);
    sendRedirect(new StringBuilder("/r/web_page_editor/setting/").append(webPageId).toString());
  }

  public void publish() {
    String webPageId = getPathSegment(2);
    sendRedirect(new StringBuilder("/r/web_page_editor/setting/").append(webPageId).toString());
  }

  public void create() {
    sendRedirect("/r/web_page_editor");
  }

  @AccessControl2(roles = Role.EDITOR)
  public void openEditor() {
    // Delegates to load so that the same fixed-key and page-type redirects apply.
    load();
  }

  @AccessControl2(roles = Role.EDITOR)
  public void get() {
    String webPageId = getPathSegment(2);
    List<WebPage> webPageList;
    WebPage webPage;

    // When a fixed type key has no stored page, an unsaved page is built with the key as its id.
    // The save URL then carries the key, and save can resolve it by the key branches.
    if (WebPageType.LOGIN_CSS.toString().equals(webPageId)) {
      if ((webPageList =
          ModelDao.findAllWhere(WebPage.class, (x) -> x.addEqual("type", WebPageType.LOGIN_CSS))).isEmpty()) {
        webPage = new WebPage();
        webPage.setId(WebPageType.LOGIN_CSS.toString());
        webPage.setType(WebPageType.LOGIN_CSS);
      } else {
        webPage = webPageList.get(0);
      }
    } else if (WebPageType.BANNER_CSS.toString().equals(webPageId)) {
      if ((webPageList =
          ModelDao.findAllWhere(WebPage.class, (x) -> x.addEqual("type", WebPageType.BANNER_CSS))).isEmpty()) {
        webPage = new WebPage();
        webPage.setId(WebPageType.BANNER_CSS.toString());
        webPage.setType(WebPageType.BANNER_CSS);
      } else {
        webPage = webPageList.get(0);
      }
    } else if (WebPageType.ROBOTS.toString().equals(webPageId)) {
      if ((webPage = WebPage.getRobots()) == null) {
        webPage = new WebPage();
        webPage.setId(WebPageType.ROBOTS.toString());
        webPage.setType(WebPageType.ROBOTS);
      }
    } else if (WebPageType.JSON_ES_TABLE.toString().equals(webPageId)) {
      if ((webPage = WebPage.getESTable()) == null) {
        webPage = new WebPage();
        webPage.setId(WebPageType.JSON_ES_TABLE.toString());
        webPage.setType(WebPageType.JSON_ES_TABLE);
      }
    } else {
      webPage = WebPage.findById(webPageId);
    }

    final WebPage targetWebPage;

    if ((targetWebPage = webPage) == null) {
      sendNotFound();
      return;
    }

    writeJsonObject((x) -> {
      String localeStr = getPathSegment(3);
      // Segment 3 is the locale. Segment 4, when present, must name a WebPageType constant,
      // because valueOf rejects any other name.
      WebPageType fragmentType = getPathSegment(4) == null ? null : WebPageType.valueOf(getPathSegment(4));

      x.put("name", (fragmentType == null ? targetWebPage.getName()
          : String.format("%s[%s]", targetWebPage.getName(), fragmentType.getLabel())));
      x.put("language", targetWebPage.getExtension(localeStr, fragmentType));
      x.put("code", targetWebPage.getContent(localeStr, fragmentType));

      // For id abc, locale en and fragment segment X, the URL is /r/web_page_editor/save/abc/en/X.
      // Without a fragment it ends at the locale.
      String uri = new StringBuilder("/r/web_page_editor/save/").append(targetWebPage.getId()).append("/").append(localeStr)
          .toString();

      if (fragmentType != null) {
        uri += ("/" + fragmentType);
      }

      x.put("save_url", uri);
    });
  }

  public void editor() {
    forward("/editor.jsp");
  }

  @NoTransaction
  @AccessControl2(roles = Role.EDITOR)
  public void save() {
    String webPageId = getPathSegment(2);
    String type = getPathSegment(3);
    // The posted JSON body must hold the edited text under code.
    String code = getJsonObject().getString("code");

    WebPage webPage;
    // A page found by id comes first. Only when none exists are the fixed keys tried, which reuse
    // the stored singleton or create a new page of that type in the user's locale.
    if ((webPage = ModelDao.findById(WebPage.class, webPageId)) == null) {
      if ("LOGIN_CSS".equals(webPageId)) {
        if ((webPage = WebPage.getLoginCss()) == null) {
          webPage = new WebPage();
          webPage.setType(WebPageType.LOGIN_CSS);
          webPage.setLocale(getUser().getLocale());
        }
      } else if ("BANNER_CSS".equals(webPageId)) {
        if ((webPage = WebPage.getBannerCss()) == null) {
          webPage = new WebPage();
          webPage.setType(WebPageType.BANNER_CSS);
          webPage.setLocale(getUser().getLocale());
        }
      } else if ("ROBOTS".equals(webPageId)) {
        if ((webPage = WebPage.getRobots()) == null) {
          webPage = new WebPage();
          webPage.setType(WebPageType.ROBOTS);
          webPage.setLocale(getUser().getLocale());
        }
      } else if ("JSON_ES_TABLE".equals(webPageId)) {
        if ((webPage = WebPage.getESTable()) == null) {
          webPage = new WebPage();
          webPage.setType(WebPageType.JSON_ES_TABLE);
          webPage.setLocale(getUser().getLocale());
        }
      }
    }

    // An id that is neither stored nor a fixed key leaves webPage null, so nothing is saved.
    if (webPage != null) {
      WebPageType fragmentType = getPathSegment(4) == null ? null : WebPageType.valueOf(getPathSegment(4));

      // A fragment type other than TEMPLATE switches to that type's variant through forType.
      // TEMPLATE edits the page itself.
      if (fragmentType != null && fragmentType != WebPageType.TEMPLATE) {
        webPage = webPage.forType(fragmentType);
      }

      // Segment 3 picks the field: html, txt, js and json go to the content, and css goes to the
      // css. Any other value sets nothing new, but save still runs.
      if ("html".equals(type) || "txt".equals(type) || "js".equals(type) || "json".equals(type)) {
        webPage.setContent(code);
      } else if ("css".equals(type)) {
        webPage.setCss(code);
      }

      webPage.save();
    }
  }
}
