/*
 * Persistent web page with a name, description, html, css, locale and a public publishing. A
 * TEMPLATE page owns subpages, each carrying the template's id in TEMPLATE_ID; getOrCreateSubpage
 * loads them once, caches them and adds unsaved ones for missing types. Before persisting,
 * WebPageBeforePersist calls doUpdate, which fills a new TEMPLATE page from bundled html and css.
 * applyInsertHook has DefaultPageFiller fill and save the dashboard, content and search subpages.
 * Locale, publishing and the navigation tree are looked up lazily and cached on the instance.
 */
package com.zensario.book.page;

import com.zensario.base.RequestContext;
import com.zensario.base.web.BrandName;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.util.AppEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web page represents a collection of parameterized components on
 * the webserver.
 *
 */
@SuppressWarnings("rawtypes")
@TypeProvider(targetType=WebPageBeforePersist.class)
public class WebPage extends VersionedModel
{
    private static final long serialVersionUID = 1048595725522230186L;

    /**
     * True when at least one LOGIN_CSS page exists; a count of 0 gives false.
     */
    public static boolean applyCreateHook()
    {
        WhereCondition condition = WhereCondition.of(new String[]{"TYPE", PageType.LOGIN_CSS.toString()});
        long count = EntityDao.countWhere(WebPage.class, condition);
        return (count > 0) ? true : false;
    }

    /**
     * Returns the first LOGIN_CSS page in query order, or null when there is none.
     */
    public static WebPage getLoginCss()
    {
        WhereCondition condition = WhereCondition.of(new String[]{"TYPE", PageType.LOGIN_CSS.toString()});
        List<WebPage> list = EntityDao.findByCondition(WebPage.class, condition);
        if (list.isEmpty())
        {
            return null;
        }
        return list.get(0);
    }

    private String name;

    private String description;

    private PageType type = PageType.TEMPLATE;

    private String html;

    private String css;

    private Locale locale;

    /**
     * Null until getOrCreateSubpage first runs; afterwards it is the cached list, including
     * created but unsaved subpages.
     */
    private List subpages;

    private NavigationTree helpManager;

    /**
     * Publishing.NONE means not yet looked up, while null means looked up with no public
     * publishing found, so either result is computed only once.
     */
    private Publishing publishing = Publishing.NONE;

    public String getName()
    {
        return name;
    }

    /**
     * Sets the name that getName returns and that doUpdate puts into ${title}.
     */
    public final void setValue(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public PageType getType()
    {
        return type;
    }

    public final void setType(PageType type)
    {
        this.type = type;
    }

    public String getHtml()
    {
        return html;
    }

    public final void setHtml(String content)
    {
        this.html = content;
    }

    public String getCss()
    {
        return css;
    }

    public final void setCss(String css)
    {
        this.css = css;
    }

    /**
     * When unset, maps the request locale's language to a fixed locale and caches it: ko_KR gives
     * ko, en_GB gives en_US, and ja_JP gives ja. Other languages, or no request locale, leave it
     * null, so the lookup runs again on the next call.
     */
    public Locale getLocale()
    {
        if (this.locale == null)
        {
            Locale locale = RequestContext.getLocale();
            if (locale != null)
            {
                if ("ko".equals(locale.getLanguage()))
                {
                    this.locale = new Locale(Locale.KOREAN.getLanguage());
                }
                else if ("en".equals(locale.getLanguage()))
                {
                    this.locale = new Locale("en", "US");
                }
                else if ("ja".equals(locale.getLanguage()))
                {
                    this.locale = new Locale(Locale.JAPANESE.getLanguage());
                }
            }
        }
        return this.locale;
    }

    public final void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Gets the subpage by the specific page type.
     *
     * @param type the {@link PageType} value
     * @return the {@link WebPage} instance
     */
    @SuppressWarnings("unchecked")
    public final WebPage getOrCreateSubpage(PageType type)
    {
        // The TEMPLATE_ID query runs only once per instance; later calls see the cached list, not
        // later database changes.
        if (subpages == null)
        {
            WhereCondition condition = new WhereCondition();
            condition.equalTo("TEMPLATE_ID", getId());
            subpages = EntityDao.findByCondition(WebPage.class, condition);
        }
        WebPage instance = null;
        for (Object object : subpages)
        {
            WebPage candidate = (WebPage)object;
            if (type == candidate.getType())
            {
                instance = candidate;
                break;
            }
        }
        // A missing type gets a new empty page, which is added to the cached list but not saved
        // here, so repeated calls return that same instance.
        if (instance == null)
        {
            instance = new WebPage();
            instance.setAttribute("TEMPLATE_ID", getId());
            instance.type = type;
            instance.html = "";
            instance.css = "";
            subpages.add(instance);
        }
        return instance;
    }

    /**
     * For a given web page, returns its publishing if available.
     *
     * @return {@link Publishing} instance or null
     */
    public Publishing getPublishing()
    {
        if (publishing == Publishing.NONE)
        {
            // This page's id is passed as the book id; more than one public publishing throws
            // IllegalStateException.
            List<Publishing> versions = PublishingRepository.listPublicByBookId(getId());
            if (versions.isEmpty())
            {
                publishing = null;
            }
            else if (versions.size() == 1)
            {
                publishing = versions.get(0);
            }
            else
            {
                throw new IllegalStateException("web_page("
                    + getId() + ")_has_more_than_one_publishing");
            }
        }
        return publishing;
    }

    public final void applyInsertHook()
    {
        DefaultPageFiller creator = new DefaultPageFiller();
        creator.fill(this);
    }

    // fills a new template page from the bundled html and css resources
    final void doUpdate()
    {
        // Only unsaved TEMPLATE pages are filled, so later saves keep edited html and css.
        // Without a mapped locale, the server's default locale is used.
        if (!isPersistent() && (getType() == PageType.TEMPLATE))
        {
            Locale locale = getLocale();
            if (locale == null)
            {
                locale = Locale.getDefault();
            }
            html = AppEnvironment.FileUtils2.readResource(getClass(), "template/template.html");
            // Pattern.quote makes each ${...} placeholder match literally, and every occurrence is
            // replaced.
            html = html.replaceAll(Pattern.quote("${lang}"), locale.getLanguage());
            // quoteReplacement keeps any $ or \ in the name literal in the output.
            html = html.replaceAll(Pattern.quote("${title}"), Matcher.quoteReplacement(getName()));
            // The year comes from a calendar in the default time zone at the moment of filling.
            html = html.replaceAll(Pattern.quote("${year}"), Integer.toString(new GregorianCalendar().get(Calendar.YEAR)));
            new BrandName();
            html = html.replaceAll(Pattern.quote("${favicon}"), BrandName.getFavicon());
            html = html.replaceAll(Pattern.quote("${logo}"), BrandName.getLogo());
            css = AppEnvironment.FileUtils2.readResource(getClass(), "template/template.css");
            // Locale.KOREAN and Locale.JAPANESE carry no country, so they match the ko and ja
            // locales that getLocale builds; en_US or an unmapped default locale keeps Calibri.
            String font = "Calibri, Arial, sans-serif";
            if (Locale.KOREAN.equals(locale))
            {
                font = "\"Malgun Gothic\", Dotum, sans-serif";
            }
            else if (Locale.JAPANESE.equals(locale))
            {
                font = "Meiryo, \"MS PGothic\", Osaka, sans-serif;";
            }
            css = css.replaceAll(Pattern.quote("${font_family}"), font);
        }
    }

    /**
     * Built once per instance on the first call, with this page passed to NavigationTree.
     */
    NavigationTree getHelpManager()
    {
        if (helpManager == null)
        {
            helpManager = new NavigationTree(this);
        }
        return helpManager;
    }
}
