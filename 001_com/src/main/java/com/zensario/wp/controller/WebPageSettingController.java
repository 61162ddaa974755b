/*
 * Handles page settings for editors: a profile view, add and edit forms, create and update, the
 * public-link setting, and removal. add and getForm both render through renderForm, which uses
 * create mode or update mode depending on whether the page is already persistent. publish shows
 * its form on GET and applies it on POST, storing a Publishing record that points back to the
 * page. remove clears the records that depend on the page, deletes the page and logs who removed
 * it.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/web_page_setting")
public class WebPageSettingController extends RequestController {

  private Logger log = Logger.getLogger(WebPageSettingController.class.getName());

  @AccessControl2(roles = Role.EDITOR)
  public void getProfile() {
    String webPageId = getPathSegment(2);
    WebPage webPage;

    if ((webPage = WebPage.findById(webPageId)) == null) {
      sendNotFound();
      return;
    }

    WebPageType pageType = webPage.getType();

    // Update and remove links always appear. is_public appears only for types that support
    // publishing, and an open link in a new window appears for those types and for fragments.
    write(new UIApplicationHeader(webPage.getName(), UI.ESCAPE)
      .configure((x) -> {
        x.addLinkPlain("update_web_page");

        if (pageType.supportPublishing() || pageType == WebPageType.FRAGMENT) {
          if (pageType.supportPublishing()) {
            x.addLinkPlain("is_public");
          }

          x.addLinkTo("open", String.format("/r/web_page/load/%s", webPage.getId()), new UI[] { UI.NEW_WINDOW });
        }

        x.addLinkPlain("remove");
      }));

    write(new UIFieldset("label.basics").configure((x) -> {
      x.addPlainField("name", webPage.getName());
      x.addLocaleField("locale", webPage.getLocale());
      x.addPlainField("description", webPage.getDescription());
    }));

    // Only templates and pages get a public-link fieldset. Without a Publishing record, it shows a
    // message that the link does not exist.
    if (pageType == WebPageType.TEMPLATE || pageType == WebPageType.PAGE) {
      Publishing publishing = webPage.getPublishing();
      write(new UIFieldset("label.is_public").configure((x) -> {
        if (publishing == null) {
          x.addPlainField("link", I18n.translateCurrent("message.document_link_not_exist"));
        } else {
          // The link opens in a new tab with rel noopener, and its text is the viewer link
          // followed by an ellipsis.
          x.addHtmlField("link", (y) -> y.openTag("a", "href", publishing.getViewerLink(), "target", "_blank", "rel", "noopener")
            .appendText(publishing.getViewerLink() + "...").openTag("/a"));
        }
      }));
    }
  }

  @AccessControl2(roles = Role.EDITOR)
  public void add() {
    WebPage webPage = new WebPage();
    // A new page takes the current user's locale and is not stored until create runs.
    webPage.setLocale(getUser().getLocale());
    renderForm(webPage);
  }

  @NoTransaction
  @AccessControl2(roles = Role.EDITOR)
  public void create() {
    WebPage webPage;
    (webPage = bindBean(WebPage.class, "web_page")).insert();

    // Templates also run their post-save annotation once inserted.
    if (webPage.getType() == WebPageType.TEMPLATE) {
      webPage.applyPostSaveAnnotation();
    }

    // The new page id is returned as plain text.
    writeText(webPage.getId());
  }

  @NoTransaction
  @AccessControl2(roles = Role.EDITOR)
  public void update() {
    WebPage webPage = WebPage.findById(getPathSegment(2));

    if (webPage == null) {
      sendNotFound();
      return;
    }

    // Each field is replaced by its posted web_page value. The library choice goes into the
    // LIBRARY_ID attribute, which renderForm reads back.
    webPage.setName(getParameter("web_page[name]"));
    webPage.setDescription(getParameter("web_page[description]"));
    webPage.setLocale(new Locale(getParameter("web_page[locale]")));
    webPage.setAttribute("LIBRARY_ID", getParameter("web_page[library]"));
    webPage.save();
  }

  private void renderForm(WebPage webPage) {
    // A page that is not yet persistent means add mode, with the create title and the type choice.
    // update never changes the type, so edit mode omits it.
    boolean isAddAction = !webPage.isPersistent();

    write(new UIApplicationHeader(isAddAction ? "label.create_web_page" : "label.update_web_page", UI.SIMPLE));

    write(new UIForm("web_page", webPage).configure((x) -> {

      x.addFieldset("label.basics", (y) -> {
        y.addField("name", UI.REQUIRED, UI.ESCAPE);
        if (isAddAction) {
          y.addRadioField("type", (z) -> {
            z.addOption(WebPageType.PAGE);

            // Template and fragment types are offered only when their system settings are on.
            // PAGE, JAVASCRIPT, CSS and WEB_FONT are always offered.
            if (SystemSettings.supportWpTemplate.isTrue()) {
              z.addOption(WebPageType.TEMPLATE);
            }

            if (SystemSettings.supportWpFragment.isTrue()) {
              z.addOption(WebPageType.FRAGMENT);
            }

            z.addOption(WebPageType.JAVASCRIPT);
            z.addOption(WebPageType.CSS);
            z.addOption(WebPageType.WEB_FONT);
          }, UI.REQUIRED);
        }
        y.addLanguageField("locale", UI.REQUIRED);
        y.addDefaultTextArea("description", UI.ESCAPE);
      });

      // Only stored PAGE pages can choose a library. The first option has an empty value for no
      // library, and the libraries follow, sorted by NAME.
      if (webPage.isPersistent() && webPage.getType() == WebPageType.PAGE) {
        x.addFieldset("label.option", (y) -> y.addLabeledSelectField("library", (String) webPage.getAttribute("LIBRARY_ID"),
          (z) -> {
            z.addOption("", I18n.translateCurrent("label.select_library"));
            ModelDao.forEachModel(Library.class, new SortOrder("NAME"), (a) -> z.addOption(a.getId(), a.getName()));
          }));
      }

      x.addSaveButton();
      x.addCancel();
    }));
  }

  @AccessControl2(roles = Role.EDITOR)
  public void getForm() {
    WebPage webPage;

    if ((webPage = WebPage.findById(getPathSegment(2))) == null) {
      sendNotFound();
      return;
    }

    renderForm(webPage);
  }

  @NoTransaction
  @AccessControl2(roles = Role.EDITOR)
  public void publish() {
    WebPage webPage = WebPage.findById(getPathSegment(2));

    // Unknown pages and types without publishing support both get a 404.
    if (webPage == null || !webPage.getType().supportPublishing()) {
      sendNotFound();
      return;
    }

    if (isPost()) {
      Publishing publishing = webPage.getPublishing();

      // A POST with is_public set to true creates or updates the record. Any other value deletes
      // an existing record.
      if ("true".equals(getParameter("web_page_publishing[is_public]"))) {
        if (publishing == null) {
          // A new record is public, tied to this page's id and typed WEB_PAGE.
          publishing = new Publishing();
          publishing.setPublic(true);
          publishing.setBookId(webPage.getId());
          publishing.setType(PublishingType.WEB_PAGE);
        }

        String link = getParameter("url");
        publishing.setLink(link);

        MessageMap messageMap = new MessageMap();

        if (StringUtils.isBlank(link)) {
          messageMap.put("url", I18n.translateCurrent("message.field_is_required"));
        } else {
          String errorMessage;

          // The validator returns ok on success and otherwise a message key, which is translated
          // for the url field.
          if (!"ok".equals(
            errorMessage = new DocumentLinkValidator().validateLink(link, webPage.getId()))) {
            messageMap.put("url", I18n.translateCurrent(errorMessage));
          }
        }

        // Errors go back as JSON with the validation header set, and nothing is saved. The link
        // set above stays only on the unsaved object.
        if (!messageMap.isEmpty()) {
          response.addHeader("3Rabbitz-Validation-Error", "true");
          writeJson(messageMap.toJson());
          return;
        }

        publishing.save();
      } else {
        if (publishing != null) {
          publishing.delete();
        }
      }
    } else {
      write(new UIApplicationHeader("label.is_public", UI.SIMPLE));

      write(new UIForm("web_page_publishing", webPage).configure((x) -> {
        Publishing publishing = webPage.getPublishing();

        x.addFieldset("label.basics", (y) -> {
          y.addRadioFieldBound("is_public", "label.is_public", publishing == null ? "false" : "true", (z) -> {
            z.addOption("true", I18n.translateCurrent("label.yes"));
            z.addOption("false", I18n.translateCurrent("label.no"));
          }, UI.REQUIRED);

          y.addHtmlField("link", (z) -> {
            z.openTag("label").appendText(AppUtils.getFullBasePath()).openTag("/label");
            // The url box shows the link without its base-path prefix, which is printed beside it
            // as a label. The box is disabled while no record exists.
            z.emptyTag("input", "id", "url", "name", "url", "value",
              publishing == null ? null : publishing.getLinkWithoutPrefix(), "type", "text", "class", "text large", "disabled",
              publishing == null ? "disabled" : null);
          });
        });

        x.addSaveButton();
        x.addCancel();
      }));
    }
  }

  @AccessControl2(roles = Role.EDITOR)
  @NoTransaction
  public void remove() {
    // Only POST removes anything. Other methods return without writing.
    if (isPost()) {
      WebPage webPage = WebPage.findById(getPathSegment(2));

      if (webPage == null) {
        sendNotFound();
        return;
      }

      WebPageType pageType = webPage.getType();

      // Removing a template also deletes the pages whose R_TEMPLATE_ID names it. Removing a page
      // deletes its LibraryItem rows keyed by R_BOOK_ID.
      if (pageType == WebPageType.TEMPLATE) {
        ModelDao.deleteWhere(WebPage.class, Condition.fromPairs("R_TEMPLATE_ID", webPage.getId()));
      } else if (pageType == WebPageType.PAGE) {
        ModelDao.deleteWhere(LibraryItem.class, Condition.fromPairs("R_BOOK_ID", webPage.getId()));
      }

      Publishing publishing;

      if ((publishing = webPage.getPublishing()) != null) {
        publishing.delete();
      }

      webPage.delete();

      // The name and id come from the object in memory, so the log line still carries them after
      // the delete.
      log.info(new StringBuilder("web_page(").append(webPage.getName()).append("/").append(webPage.getId())
        .append(")_removed_by_").append(getUser().getUserid()).toString());
    }
  }
}
