package com.zensario.book.domain.navigation;

import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.theme.StyleType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A link resolver for element links of a book, looked up by id or alias.
 */
public final class LinkResolver
{
    /**
     * Resolves links relative to one book. Aliases are matched only within that book.
     */
    private String bookId;

    public LinkResolver(String bookId)
    {
        this.bookId = bookId;
    }

    /**
     * Resolves an element link: when the element is found in another book, the call returns
     * a div segment with html that makes a link to the element in the other book; otherwise
     * it returns the alias or the chapter and element ids, or a broken link.
     */
    public final Attributes resolveLink(String link)
    {
        // A null or blank link gives empty attributes.
        if( StringUtils.isBlank(link) )
        {
            return new Attributes();
        }
        else
        {
            Chapter chapter = null;
            boolean isAlias = false;
            ChapterElement element;
            StringBuilder alias = new StringBuilder();
            StringBuilder potential = new StringBuilder();
            // The link is split on underscores, and growing prefixes are tried as an element or
            // chapter id or alias until one matches, so ids and aliases containing underscores
            // still resolve. For "intro_part_x" the tries are "intro", then "intro_part", then
            // "intro_part_x". After a match, the remaining parts only build the alias.
            for( String part : link.split("_") )
            {
                if( alias.length() > 0 )
                {
                    alias.append("_");
                }
                if( chapter == null )
                {
                    if( potential.length() > 0 )
                    {
                        potential.append("_");
                    }
                    potential.append(part);
                    String target = potential.toString();
                    element = findElement(target);
                    if( element != null )
                    {
                        chapter = element.getChapter();
                        if( element.getStyleType() == StyleType.INCLUDE )
                        {
                            // For an include element, the link becomes the element context id plus
                            // the included target id. That value is returned as "other" or
                            // "elementId".
                            link = resolveElementId(element);
                        }
                    }
                    else
                    {
                        chapter = findChapter(target);
                    }
                    if( chapter != null )
                    {
                        Book book = chapter.getBook();
                        // link to an element of another book
                        if( !this.bookId.equals( book.getId() ) )
                        {
                            HtmlWriter html = new HtmlWriter();
                            html.openTag("div", "class", "other_link");
                                html.openTag("p").appendMessage("label.other_link").openTag("/p");
                                html.openTag("p");
                                    html.openTag("span", "class", book.getType().toString().toLowerCase()+"_type").appendEscaped(book.getTitle()).openTag("/span");
                                    String link2book = "/r/viewer/book/" + (element != null ? element.getId() : chapter.getId());
                                    html.openTag("a", "href", link2book).appendEscaped(chapter.getTitle()).openTag("/a");
                                html.openTag("/p");
                            html.openTag("/div");
                            return new Attributes("other", link, "link", html.toString());
                        }
                    }
                }
                // parts of id length may be element or chapter ids
                if( part.length() == 16 )
                {
                    element = ModelDao.findById(ChapterElement.class, part);
                    if( element == null )
                    {
                        element = ModelDao.findIfAccessible(ChapterElement.class, part);
                    }
                    if( element != null )
                    {
                        if( element.applyCreateHook() )
                        {
                            alias.append( element.getContextId() );
                            isAlias = true;
                        }
                        else
                        {
                            alias.append(part);
                        }
                    }
                    else
                    if( alias.length() == 0 )
                    {
                        Chapter found = ModelDao.findById(Chapter.class, part);
                        if( found != null && found.applyCreateHook() )
                        {
                            alias.append( found.getContextId() );
                            isAlias = true;
                        }
                        else
                        {
                            alias.append(part);
                        }
                    }
                    else
                    {
                        alias.append(part);
                    }
                }
                else
                {
                    alias.append(part);
                }
            }
            // A result is given only when a chapter was found and applySaveHook is true. Otherwise
            // the link is reported as broken. An alias result wins over the chapter and element
            // ids.
            if( chapter != null && chapter.applySaveHook() )
            {
                if( isAlias )
                {
                    return new Attributes("alias", alias);
                }
                else
                {
                    String chapterId = chapter != null ? chapter.getContextId() : null;
                    return new Attributes("chapterId", chapterId, "elementId", link);
                }
            }
            else
            {
                return new Attributes("other", "broken_link");
            }
        }
    }

    /**
     * Returns an element for the given id or alias value.
     */
    private ChapterElement findElement(String id)
    {
        // we first lookup element id
        ChapterElement element = ModelDao.findById(ChapterElement.class, id);
        if( element == null )
        {
            // then we check if there is an element with such alias for the given book
            Condition where = new Condition();
            where.equalTo("ALIAS", id);
            for( ChapterElement x : ModelDao.findAllWhere(ChapterElement.class, where) )
            {
                // When several elements in this book share the alias, the last one found is used.
                if( x.getChapter().getAttribute( "BOOK_ID" ).equals( this.bookId ) )
                {
                    element = x;
                }
            }
            // finally we try an accessible element with the given id
            if( element == null )
            {
                element = ModelDao.findIfAccessible(ChapterElement.class, id);
            }
        }
        return element;
    }

    /**
     * Returns a chapter for the given id or alias value.
     */
    private Chapter findChapter(String id)
    {
        // we first lookup chapter id
        Chapter chapter = ModelDao.findById(Chapter.class, id);
        if( chapter == null )
        {
            // then we check if there is a chapter with such alias for the given book
            Condition where = new Condition();
            where.equalTo("ALIAS", id);
            where.equalTo("BOOK_ID", this.bookId);
            List list = ModelDao.findAllWhere(Chapter.class, where);
            if( !list.isEmpty() )
            {
                // Only the first chapter with this alias in the book is used.
                chapter = (Chapter)list.get(0);
            }
        }
        return chapter;
    }

    /**
     * Returns the target id of an include element.
     */
    private static String resolveElementId(ChapterElement element)
    {
        // Only the first entry of the content is used. "abc_section" gives the context id plus
        // "_abc". A "_chapter" entry gives the id of the first element of that chapter. Empty
        // content gives only the context id.
        String content = element.getContent();
        if( StringUtils.isEmpty(content) )
        {
            return element.getContextId();
        }
        String included = null;
        String[] list = content.split(";");
        if( list.length > 0 )
        {
            String part = list[0];
            if( part.endsWith("_chapter") )
            {
                Chapter ref = ModelDao.findById( Chapter.class, part.replaceAll("_chapter","") );
                if( ref != null && !ref.getElements().isEmpty() )
                {
                    included = ref.getElements().get(0).getId();
                }
            }
            else
            if( part.endsWith("_section") )
            {
                included = part.replaceAll("_section","");
            }
            else
            {
                included = part;
            }
        }
        if( included != null )
        {
            return element.getContextId() + "_" + included;
        }
        else
        {
            return element.getContextId();
        }
    }
}
