/*
 * Copies the values of one chapter element that navigation needs, once at construction, so later
 * changes to the element are not seen until a new snapshot is built. The style type drives the
 * kind checks, and the two output flags answer isEnabledFor.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.event.EventEntry;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.ElementStyle;

/**
 * Encapsulates the navigation state of a chapter element.
 */
final class ElementSnapshot extends NavigationLabel
{
    private String id;
    private String contextId;
    private ElementStyle styleType;
    private String content;
    private int version;
    private String caption;
    private boolean omitCaption;
    private String included;
    private boolean pdfEnabled;
    private boolean webEnabled;

    ElementSnapshot(ChapterElement e)
    {
        load(e);
    }

    /**
     * Loads the element snapshot.
     */
    private void load(ChapterElement e)
    {
        this.id = e.getId();
        this.contextId = e.getContextId();
        this.styleType = e.getStyleType();
        this.content = e.getContent();
        this.version = e.getVersion();
        // Code elements take their caption from EventEntry.getCaption, and all others read the
        // "caption" config value.
        this.caption = this.isCode() ? EventEntry.getCaption(e) : e.getConfigValue("caption");
        // Only the exact string "true" sets omitCaption; null or any other value leaves it false.
        this.omitCaption = "true".equals( e.getConfigValue("omit_caption") );
        this.included = e.getConfigValue("included");
        this.pdfEnabled = e.applyUpdateHook();
        this.webEnabled = e.doUpdate();
    }

    @Override
    final String label()
    {
        return id;
    }

    final boolean isEnabledFor(OutputFormat format)
    {
        // Only PDF has its own flag; WEB, EPUB and every other format use the web flag.
        if( format == OutputFormat.PDF )
        {
            return pdfEnabled;
        }
        else
        {
            return webEnabled;
        }
    }

    final boolean isLinkable()
    {
        // A null style type counts as not linkable instead of throwing.
        return styleType != null && styleType.isHeading();
    }

    final boolean isImage()
    {
        return styleType == ElementStyle.IMAGE;
    }

    final boolean isTable()
    {
        return styleType == ElementStyle.TABLE;
    }

    final boolean isCode()
    {
        return styleType == ElementStyle.CODE;
    }

    final String getContextId()
    {
        return contextId;
    }

    final String getCaption()
    {
        return caption;
    }

    final String getIncluded()
    {
        return included;
    }

    final boolean isOmitCaption()
    {
        return omitCaption;
    }

    final int getVersion()
    {
        return version;
    }

    final String getContent()
    {
        return content;
    }

    final ElementStyle getStyleType()
    {
        return styleType;
    }
}
