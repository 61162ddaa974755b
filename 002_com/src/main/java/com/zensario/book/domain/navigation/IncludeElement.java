/*
 * Snapshot of an include-style element: its id, its content listing included chapters and
 * sections, and its PDF and web flags. Each instance gets a random hex token as its unique id when
 * built, and ChapterState uses that token as the key of the change listener it registers for the
 * referenced chapter.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.util.AppEnvironment;
import com.zensario.model.EntityDao;

import org.apache.commons.lang3.StringUtils;

/**
 * Elements of <i>include</i> style hold a reference to another chapter or section. This class
 * helps each referencing chapter to register to include changes.
 */
final class IncludeElement extends NavigationLabel
{
    private String uniqueId;
    private String id;
    private String content;
    private boolean pdfEnabled;
    private boolean webEnabled;

    IncludeElement(ChapterElement e)
    {
        this.uniqueId = AppEnvironment.randomHexToken();
        load(e);
    }

    /**
     * Loads the element snapshot.
     */
    private void load(ChapterElement e)
    {
        this.id = e.getId();
        this.content = e.getContent();
        this.pdfEnabled = e.applyUpdateHook();
        this.webEnabled = e.doUpdate();
    }

    @Override
    final String label()
    {
        return id;
    }

    final String getUniqueId()
    {
        return uniqueId;
    }

    private boolean isEnabledFor(OutputFormat format)
    {
        if( format == OutputFormat.PDF )
        {
            return pdfEnabled;
        }
        else
        {
            return webEnabled;
        }
    }

    final Chapter getReferencedChapter()
    {
        // Blank content, including null, means there is no referenced chapter.
        if( StringUtils.isBlank(content) )
        {
            return null;
        }
        else
        {
            // Entries are separated by ";" and tried in order, and the first one that resolves to
            // a chapter wins; for "a_section;b_chapter", element a is looked up and its chapter
            // returned, and chapter b is looked up only if that fails.
            for( String included : content.split(";") )
            {
                Chapter chapter = null;
                if( included.endsWith("_chapter") )
                {
                    chapter = (Chapter)EntityDao.findFirstById(Chapter.class, included.replace("_chapter",""));
                }
                else
                {
                    // Any entry not ending in "_chapter" is treated as an element id, with every
                    // "_section" in it removed.
                    ChapterElement section = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, included.replace("_section",""));
                    if( section != null )
                    {
                        chapter = section.getChapter();
                    }
                }
                if( chapter != null )
                {
                    return chapter;
                }
            }
        }
        return null;
    }
}
