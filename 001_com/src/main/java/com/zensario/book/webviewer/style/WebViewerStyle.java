/*
 * Persists a named web viewer style whose layout string and JSON option text drive how the viewer
 * is set up. getJson parses the JSON text lazily into a cached object, which the flag getters and
 * getLayoutOptions read; getLayoutOptions works on a copy and fills gaps from the layout's
 * extension config and a default logo. Linked CSS and JavaScript pages and the preview book are
 * found through ids held as model attributes, and applyPreSaveAnnotation builds a copy carrying
 * the name, layout, description, JSON text and CSS page id.
 */
package com.zensario.book.webviewer.style;

import com.zensario.BuildInfo;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.tool.i18n.Localizer;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.base.web.WebBean;
import com.zensario.base.web.WebResources;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.page.WebPage;
import com.zensario.html.layout.ExtensionGroup;
import com.zensario.html.layout.ExtensionLoader;
import com.zensario.html.layout.ExtensionPoint;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.TableName;
import com.zensario.model.listener.BeforePersist;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Web viewer layout settings; custom options are stored as JSON text.
 */
@TableName(tableName = "WEB_VIEWER_LAYOUT")
@BeforePersist(listener = WebViewerStyleBeforePersist.class)
public class WebViewerStyle extends Model implements WebBean
{
    private static final long serialVersionUID = 7454419300074959162L;

    private String name;

    /** material, bootstrap, box, twentyfifteen, classic */
    private String layout;

    private String description;

    /**
     * Stored JSON text. The setters change only this text; once getJson has cached a parsed
     * object, that object is kept and is not rebuilt from new text.
     */
    private String json;

    /** json object or null */
    private JsonObject jsonObect;

    public String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    /** Resolve name */
    public String getDisplayName()
    {
        // Only in service mode is the stored name passed through Localizer; otherwise it is
        // returned as is, including null.
        String resolvedName = name;

        if (AppUtils.isServiceMode())
        {
            Localizer localizer = new Localizer();
            resolvedName = localizer.localize(name);
        }

        return resolvedName;
    }

    public String getLayout()
    {
        // A null layout reads as "material" here, but applyDefaultOptions tests the raw field,
        // where null falls into the non-materialhelp branch just as "material" does.
        if (layout != null) return layout;

        return "material";
    }

    public final void setLayout(String value)
    {
        this.layout = value;
    }

    public String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        this.description = value;
    }

    /** Return null if there is no JavaScript page */
    public WebPage getJavascriptPage()
    {
        WebPage webPage = null;

        // A null or blank JAVASCRIPT_ID attribute returns null without a lookup; the cast expects
        // the attribute to hold a String.
        String javaScriptId = (String) getAttribute("JAVASCRIPT_ID");

        if (StringUtils.isNotBlank(javaScriptId))
        {
            webPage = WebPage.findById(javaScriptId);
        }

        return webPage;
    }

    /** Return null if there is no CSS page */
    public WebPage getCssPage()
    {
        WebPage webPage = null;

        String cssId = (String) getAttribute("CSS_ID");

        if (StringUtils.isNotBlank(cssId))
        {
            webPage = WebPage.findById(cssId);
        }

        return webPage;
    }

    /** Return an Json Object which contains custom options in JSON format */
    public JsonObject getJson()
    {
        // Parsed at most once per instance while the cache is set; blank or null text gives an
        // empty object. The cast fails with ClassCastException if the text parses to something
        // other than a JSON object.
        if (jsonObect == null)
        {
            if (StringUtils.isBlank(json))
            {
                jsonObect = new JsonObject();
            }
            else
            {
                JsonParser parser = new JsonParser(json);
                jsonObect = (JsonObject)parser.parse();
            }
        }

        return jsonObect;
    }

    /** Return the stored JSON text converted for display */
    public String getDisplayFooter()
    {
        // Returns the whole stored JSON text HTML-escaped, or an empty string when none is stored.
        if (json == null) return "";

        return new HtmlEscaper().escape(json);
    }

    public final void setJson(JsonObject json)
    {
        // The object is serialized at once, so later changes to the passed object are not seen in
        // the stored text.
        this.json = json.toJson();
    }

    public final void setJsonText(String value)
    {
        this.json = value;
    }

    /** Reset the custom options to the defaults of the current layout */
    public final void applyDefaultOptions()
    {
        // Example: "materialhelp" yields align_image_to_content, disable_figure_overlay,
        // hide_chapter_toc and hide_numbering; "twentyfifteen" yields align_image_to_content,
        // align_content_to_browser and hide_numbering; any other layout yields only
        // align_image_to_content and align_content_to_browser.
        JsonObject json = new JsonObject();

        json.putBoolean("align_image_to_content", true);

        if ("materialhelp".equals(layout))
        {
            json.putBoolean("disable_figure_overlay", true);
            json.putBoolean("hide_chapter_toc", true);
            json.putBoolean("hide_numbering", true);
        }
        else
        {
            json.putBoolean("align_content_to_browser", true);
        }

        if ("twentyfifteen".equals(layout))
        {
            json.putBoolean("hide_numbering", true);
        }

        // Replaces the whole stored option text, dropping any custom keys set before.
        setJson(json);
    }

    /** Return a new WebViewerStyle instance which copied the current model */
    public final WebViewerStyle applyPreSaveAnnotation()
    {
        // Of the model attributes only CSS_ID is carried over, so the copy has no JavaScript page
        // or preview book id; a null name becomes "Copy of null".
        WebViewerStyle copy = new WebViewerStyle();

        copy.name = "Copy of " + this.name;
        copy.layout = this.layout;
        copy.description = this.description;
        copy.json = this.json;

        copy.setAttribute("CSS_ID", this.getAttribute("CSS_ID"));

        return copy;
    }

    public boolean isDiabledChapterTransitionAnimation() { return getJson().isNull("disable_chapter_transition_animation"); }

    public boolean isDiabledFigureOverlay() { return getJson().isNull("disable_figure_overlay"); }

    public boolean isHiddenAuthorAndUpdateTime() { return getJson().isNull("hide_author_and_update_time"); }

    public boolean isAlignedContentToBrowser() { return getJson().isNull("align_content_to_browser"); }

    public boolean isAlignedImageToContent() { return getJson().isNull("align_image_to_content"); }

    public boolean isDisabledContentCopy() { return getJson().isNull("disable_content_copy"); }

    public boolean isOpenLinkInCurrent() { return getJson().isNull("open_link_in_current"); }

    public boolean isHideNumbering() { return getJson().isNull("hide_numbering"); }

    /** Return custom layout options. */
    public JsonObject getLayoutOptions()
    {
        // This is a copy of the object cached by getJson, so the defaults put here do not stay
        // in it for later calls.
        JsonObject option = new JsonObject();
        option.putAll(getJson());

        // With no layout set this loads "wv_material.xml", since getLayout supplies the default.
        String configFileName = "wv_" + getLayout() + ".xml";
        ExtensionLoader ext = new ExtensionLoader().loadResource(configFileName);

        for (ExtensionGroup extGroup : ext.getExtensionGroups())
        {
            for (ExtensionPoint point : extGroup.getPoints())
            {
                String id = point.getId();

                // Ids for which the copy already has a string keep it; every other id gets the
                // point's default value.
                if (option.hasString(id)) continue;

                option.put(id, point.getDefaultValue());
            }
        }

        if (!option.hasString("logo"))
        {
            new WebResources();

            option.put("logo", WebResources.getDefaultLogo());
        }

        // The build value is appended on every call as a query suffix, e.g. "logo.png" becomes
        // "logo.png?" plus BuildInfo.getYearBuild(); it goes into the copy, never into the cached
        // object.
        option.put("logo", option.getString("logo") + "?" + BuildInfo.getYearBuild());

        return option;
    }

    /** Return displayed book */
    public Book getPreviewBook()
    {
        // Resolution order: the PREVIEW_BOOK_ID attribute, then the first access-control subject
        // of the current user that resolves to a book for which isBook is true, then the
        // "BOOK_SAMPLE" book; the result is null only if that last lookup finds nothing.
        Book book = null;

        String previewBookId = (String) getAttribute("PREVIEW_BOOK_ID");

        if (StringUtils.isNotBlank(previewBookId))
        {
            book = BookRepository.findBook(previewBookId);
        }

        if (book == null)
        {
            List<AccessControl> accessList = null;

            Condition condition = new Condition();
            condition.addEqual("ACCESSOR", RequestContext.getCurrentUser().getId());

            accessList = ModelDao.findAllWhere(AccessControl.class, condition);

            if(accessList.size() > 0)
            {
                for(AccessControl control : accessList)
                {
                    Book test = BookRepository.findBook(control.getSubject());

                    if(test != null && test.isBook())
                    {
                        book = test;
                        break;
                    }
                }
            }

            // fall back to the sample book when no accessible book was found
            if (book == null)
            {
                book = BookRepository.findBook("BOOK_SAMPLE");
            }
        }

        return book;
    }

}
