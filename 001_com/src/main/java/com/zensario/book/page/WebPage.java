/*
 * Persistent web page record covering templates, their typed subpages, style sheets, scripts and
 * other assets, with static finders that query by id or by TYPE. A subpage is a row whose
 * TEMPLATE_ID holds its template's id. getSubpage loads these once into a cached list and adds an
 * unsaved empty one for a missing type; rendering, getExtension and getContent all go through it.
 * WebPageBeforePersist calls initTemplate to fill a new template from bundled resources, and
 * applyPostSaveAnnotation hands the page to DefaultPageFiller. Locale, publishing and the
 * navigation tree are resolved lazily and cached in fields.
 */
package com.zensario.book.page;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.annotation.TypeProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links WebPageBeforePersist, whose visit runs initTemplate on this page.
 */
@TypeProvider(targetType = WebPageBeforePersist.class)
public class WebPage extends Model {

  private static final long serialVersionUID = 1048595725522230186L;

  public static WebPage findById(String id) {
    return ModelDao.findById(WebPage.class, id);
  }
  
  /**
   * Returns null both for an unknown id and for a row whose type isn't PAGE.
   */
  public static WebPage findPageById(String id) {
    var page = findById(id);
    if (page == null || page.getType() != WebPageType.PAGE) return null;
    return page;
  }
  
  /**
   * Tries a publishing linked as error_<status>, e.g. error_404, then the generic error link, and
   * treats its book id as the page id. Any exception yields null instead of propagating.
   */
  public static WebPage findErrorPage(int status) {
    try {
      var publishing = AppHelper.findPublishingByLink("error_" + status);
      if (publishing == null) publishing = AppHelper.findPublishingByLink("error");
      if (publishing == null) return null;
      return findPageById(publishing.getBookId());
    }
    catch (Throwable ex) {
      return null;
    }
  }

  public static boolean hasLoginCss() {
    return getLoginCss() != null;
  }
  
  public static WebPage getLoginCss() {
    // Without a book license this reports no login CSS even if a row exists; with several
    // LOGIN_CSS rows, the first one returned is used.
    if (AppUtils.hasBookLicense() == false) return null;
    var cct = ModelDao.findAllWhere(WebPage.class, Condition.fromPairs(new String[]{"TYPE", WebPageType.LOGIN_CSS.toString()}));
    if (cct.isEmpty()) return null;
    return cct.get(0);
  }

  public static boolean hasBannerCss() {
    return getBannerCss() != null;
  }
  
  public static WebPage getBannerCss() {
    // Same license rule and first-row choice as getLoginCss.
    if (AppUtils.hasBookLicense() == false) return null;
    var cct = ModelDao.findAllWhere(WebPage.class, Condition.fromPairs(new String[]{"TYPE", WebPageType.BANNER_CSS.toString()}));
    if (cct.isEmpty()) return null;
    return cct.get(0);
  }
  
  public static WebPage getRobots() {
    // Unlike the two CSS lookups, the robots and ES table lookups need no book license.
    var cct = ModelDao.findAllWhere(WebPage.class, Condition.fromPairs(new String[]{"TYPE", WebPageType.ROBOTS.toString()}));
    if (cct.isEmpty()) return null;
    return cct.get(0);
  }
  
  public static WebPage getESTable() {
    var cct = ModelDao.findAllWhere(WebPage.class, Condition.fromPairs(new String[]{"TYPE", WebPageType.JSON_ES_TABLE.toString()}));
    if (cct.isEmpty()) return null;
    return cct.get(0);
  }

  public static List<WebPage> getPages() {
    return ModelDao.findAllSorted(WebPage.class, condition -> condition.addEqual("TYPE", WebPageType.PAGE), new SortOrder("NAME"));
  }
  
  private String name;
  
  private String description;
  
  /**
   * New pages default to PAGE; initTemplate acts only once the type is TEMPLATE.
   */
  private WebPageType type = WebPageType.PAGE;
  
  private String html;
  
  private String css;
  
  private Locale locale;

  private List<WebPage> subpages;
  
  private NavigationTree helpManager;
  
  private Publishing publishing = Publishing.NONE;
  
  /**
   * Some types show a fixed name instead of the stored one: a WEB_PAGE named home shows as
   * home.page, and LOGIN_CSS and BANNER_CSS use their translated type label.
   */
  public String getName() {
    if (type == WebPageType.LOGIN_CSS || type == WebPageType.BANNER_CSS) return type.getLabel();
    else if (type == WebPageType.WEB_PAGE) return name + ".page";
    else if (type == WebPageType.ROBOTS) return "robots";
    else if (type == WebPageType.JSON_ES_TABLE) return "ES_TABLE";
    else return name;
  }
  
  public final void setName(String t) { name = t; }

  public String getDescription() { return description; }
  
  public final void setDescription(String t) { description = t; }
  
  public WebPageType getType() { return type; }

  public final void setType(WebPageType t) { type = t; }

  public String getHtml() { return html; }

  public final void setHtml(String t) { html = t; }

  /**
   * Never returns null, so callers can join page and subpage CSS directly.
   */
  public String getCss() {
	  if ( css == null )
		  return "";
	  else
		  return css;
  }
  
  public final void setCss(String t) { css = t; }

  public Locale getLocale() {
    // Resolved from the request locale only while unset. Korean and Japanese map to language-only
    // locales and English maps to en_US; any other language leaves it null, so the next call tries
    // again.
    if (locale == null) {
      var requestLocale = RequestContext.getLocale();
      if (requestLocale != null) { 
        if ("ko".equals(requestLocale.getLanguage()))
          locale = new Locale(Locale.KOREAN.getLanguage());
        else if ("en".equals(requestLocale.getLanguage()))
          locale = new Locale("en", "US");
        else if ("ja".equals(requestLocale.getLanguage()))
          locale = new Locale(Locale.JAPANESE.getLanguage());
      }
    }
    return locale;
  }
  
  public final void setLocale(Locale t) { locale = t; }
  
  public final WebPage getSubpage(WebPageType type) {
    // Subpages are queried by TEMPLATE_ID once per instance and then served from the cached list.
    if (subpages == null) {
      Condition cond = new Condition();
      cond.addEqual("TEMPLATE_ID", getId());
      subpages = ModelDao.findAllWhere(WebPage.class, cond);
    }

    WebPage subpage = null;
    for (var i : subpages)
      if (type == i.getType()) {
        subpage = i;
        break;
      }

    // A missing type gets a new unsaved subpage with empty HTML and CSS, linked by TEMPLATE_ID and
    // cached, so later calls return the same object.
    if (subpage == null) {
      subpage = new WebPage();
      subpage.setAttribute("TEMPLATE_ID", this.getId());
      subpage.type = type;
      subpage.html = "";
      subpage.css = "";
      subpages.add(subpage);
    }
    return subpage;
  }

  public Publishing getPublishing() {
    // NONE marks a lookup not yet done, and null records that none was found, so the query runs
    // only once either way. More than one publishing for this page is rejected.
    if (publishing == Publishing.NONE) {
      List<Publishing> pbs = AppHelper.findPublishings(getId(), true);
      if (pbs.isEmpty()) publishing = null;
      else if (pbs.size() > 1) throw new IllegalStateException("web_page(" + getId() + ")_has_more_than_one_publishing");
      else publishing = pbs.get(0);
    }
    return publishing;
  }
  
  public final void applyPostSaveAnnotation() {
    new DefaultPageFiller().fill(this);
  }
 
  final void initTemplate() {
    // Only a new, unsaved TEMPLATE is filled; saved pages and other types are left as they are.
    if (isPersistent()) return;
    if (getType() != WebPageType.TEMPLATE) return;
    String uriFontFamily = null;
    var locale = getLocale();
    html = AppUtils.configHelper.readResource(getClass(), "template/template.html");
    // Pattern.quote makes each ${...} marker literal. The title also goes through quoteReplacement
    // because a name containing $ or \ would otherwise be read as a group reference.
    html = html.replaceAll(Pattern.quote("${lang}"), (locale != null ? locale : Locale.getDefault()).getLanguage());
  	html = html.replaceAll(Pattern.quote("${title}"), Matcher.quoteReplacement(getName()));
  	
    html = html.replaceAll(Pattern.quote("${year}"), Integer.toString(new GregorianCalendar().get(Calendar.YEAR)));
    new com.zensario.base.web.RequestContext();
    html = html.replaceAll(Pattern.quote("${favicon}"), com.zensario.base.web.RequestContext.getFaviconUrl());
    html = html.replaceAll(Pattern.quote("${logo}"), com.zensario.base.web.RequestContext.getLogoUrl());
    css = AppUtils.configHelper.readResource(getClass(), "template/template.css");
    // Korean and Japanese locales replace the default font stack with fonts suited to their
    // scripts.
    uriFontFamily = "Calibri, Arial, sans-serif";
    if (Locale.KOREAN.equals(locale)) uriFontFamily = "\"Malgun Gothic\", Dotum, sans-serif";
    else if (Locale.JAPANESE.equals(locale)) uriFontFamily = "Meiryo, \"MS PGothic\", Osaka, sans-serif;";
    css = css.replaceAll(Pattern.quote("${font_family}"), uriFontFamily);
  }
  
  public NavigationTree getHelpManager() {
    if (helpManager == null) helpManager = new NavigationTree(this);
    return helpManager;
  }

  /**
   * Resolves the file extension, after switching at most once to the subpage of relativeType. An
   * explicit default other than js wins; otherwise the page type decides. For example,
   * getExtension("js", null) gives javascript on a JAVASCRIPT page and html on a PAGE.
   */
  public final String getExtension(String defaultExtension, WebPageType relativeType) {
    WebPage page = this;
    // switch to the subpage of the given type, unless it is the template itself
    while (relativeType != null && relativeType != WebPageType.TEMPLATE) {
      page = page.getSubpage(relativeType);
      if (page == null) throw new NullPointerException();
      relativeType = null;
    }
    if (defaultExtension != null && !"js".equals(defaultExtension))
      return defaultExtension;
    WebPageType pageType;
    if ((pageType = page.getType()) == WebPageType.JAVASCRIPT)
      return "javascript";
    else if (pageType == WebPageType.CSS || pageType == WebPageType.LOGIN_CSS || pageType == WebPageType.BANNER_CSS || pageType == WebPageType.WEB_FONT)
      return "css";
    else if (pageType == WebPageType.ROBOTS)
      return "txt";
    else if (pageType == WebPageType.JSON_ES_TABLE)
      return "json";
    return "html";
  }  

  public String getCode() {
    if (type == WebPageType.JAVASCRIPT)
      return getHtml();
    return null;
  }
  
  public final String getContent(String defaultType, WebPageType relativeType) {
    var page = this;
    // switch to the subpage of the given type, unless it is the template itself
    while (relativeType != null && relativeType != WebPageType.TEMPLATE) {
      page = page.getSubpage(relativeType);
      if (page == null) throw new NullPointerException();
      relativeType = null;
    }
    // Style types (CSS, LOGIN_CSS, BANNER_CSS, WEB_FONT), or a css default type, return the CSS;
    // all others return the HTML, with null turned into an empty string.
    WebPageType pageType;
    if ((pageType = page.getType()) == WebPageType.CSS || pageType == WebPageType.LOGIN_CSS || pageType == WebPageType.BANNER_CSS || pageType == WebPageType.WEB_FONT)
      return page.getCss();
    else if ("css".equals(defaultType))
      return page.getCss();
    
    String html = page.getHtml();
    if (html == null) return "";
    return html;
  }

  public List<Book> getBooks() {
    // Yields one findBook result per expanded id of the navigation tree, in the order
    // getExpandedIds gives.
    var keys = getHelpManager().getExpandedIds();
    var bs = new ArrayList<Book>();
    for (var key : keys)
      bs.add(BookRepository.findBook(key));
    return bs;
  }

  /**
   * Returns the uploaded image of an image asset page, otherwise null.
   */
  public Upload getImageAsset() {
    if (getType() != WebPageType.IMAGE_ASSET) return null;
    // For an image asset the html field holds the Upload's id, not markup.
    return ModelDao.findById(Upload.class, getHtml());
  }

  // The names that other callers use for the members above.
  public static WebPage find(String id) { return findById(id); }

  public static WebPage loadById(String id) { return findById(id); }

  public static WebPage findWebPage(String id) { return findById(id); }

  public static WebPage findByBookId(String id) { return findById(id); }

  public static WebPage findPage(String id) { return findPageById(id); }

  public static WebPage findPageForEditor(String id) { return findPageById(id); }

  public final WebPage getOrCreateSubpage(WebPageType type) { return getSubpage(type); }

  public final WebPage getSubPage(WebPageType type) { return getSubpage(type); }

  public final WebPage subPage(WebPageType type) { return getSubpage(type); }

  public final WebPage forType(WebPageType type) { return getSubpage(type); }

  /**
   * Writes only the HTML; the CSS is left unchanged.
   */
  public final void setContent(String t) { setHtml(t); }

  public final void applyInsertHook() { applyPostSaveAnnotation(); }
}
