/*
 * Builds the web table of contents for a book export as nested TreeNode objects and renders them
 * to HTML with a TreeRenderer. getText walks the export's chapters in order and hangs parts off a
 * root node. Ordinary chapters go under the most recent part or at the root, and each chapter's
 * heading elements go beneath the nearest enclosing heading. The part, chapter and heading fields
 * carry that open-ancestor state from one loop step to the next, so they only matter during
 * getText. Number prefixes come from the book's web theme through the current NumberingContext.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TreeNode;
import com.zensario.base.web.html.TreeRenderer;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Table of contents of a book for the web version.
 */
public class BookTocPanel extends WebComponent
{
    private BookExport book;
    /**
     * Collects the rendered markup; getText returns its buffer after the tree has been rendered
     * into it.
     */
    private TreeRenderer tocRenderer = new TreeRenderer();
    
    /**
     * Most recent part node. Chapters are nested under it until a later appendix, back-matter or
     * always-top chapter clears it, and getText resets it to null at the start.
     */
    private TreeNode partNode;
    private TreeNode chapterNode;
    /**
     * Deepest open heading node of the current chapter, one field per level. Each is cleared when
     * a new chapter begins or a shallower heading appears, and a missing level is filled with a
     * placeholder node when a deeper heading needs a parent.
     */
    private TreeNode heading1Node = null;
    private TreeNode heading2Node = null;
    private TreeNode heading3Node = null;
    private TreeNode heading4Node = null;
    
    public BookTocPanel(BookExport book)
    {
        this.book = book;
    }
    
    @Override
    public String getText()
    {
        // The current numbering context is closed when this block ends. It is reset and bound to
        // this book before any HeadingNumbering in the loop turns a theme style into a prefix.
        try (NumberingContext numbering = NumberingContext.current())
        {
            numbering.resetChapterLevel();
            numbering.setBook(book.getBook());
            // Invisible root holding parts and top-level chapters; it is handed to the renderer at
            // the end.
            TreeNode rootNode = new TreeNode(null, null, "_TOP");
            partNode = null;
            
            // Every link targets the viewer page for this export, with the chapter or element id
            // as fragment; export id abc and chapter id ch1 give /r/viewer/book/abc#ch1.
            String baseUrl = new StringBuilder("/r/viewer/book/")
                .append(book.getId()).toString();
            Theme webTheme = book.getBook().getWebTheme();
            
            for(Chapter chapter : book.getChapters())
            {
                String url = baseUrl + "#" + chapter.getId();
                
                if(chapter.isPart())
                {
                    String text = chapter.getEscapedTitle(EscapeMode.FALSE);
                    
                    String prefix = null;
                    // A prefix is added only when the book has a web theme and the part-title
                    // numbering yields non-blank text; prefix and title are joined by two
                    // non-breaking spaces.
                    if(webTheme != null && StringUtils.isNotBlank(prefix = new HeadingNumbering(webTheme.getStyleByType(StyleType.PART_TITLE)).toText()))
                    {
                        text = prefix + "&nbsp;&nbsp;" + text;
                    }
                    
                    partNode = new TreeNode(chapter.getId(), url, text, false);
                    partNode.setCssClass("part");
                    
                    rootNode.addChild(partNode);
                }
                else
                {
                    // These chapter kinds end the current part, so they and every following
                    // chapter sit at the root until another part appears.
                    if(chapter.isAppendix() || chapter.isBackMatter() || chapter.isAlwaysTop())
                    {
                        partNode = null;
                    }
    
                    String text = chapter.getEscapedTitle(EscapeMode.FALSE);
                    // Appendices are numbered with the appendix-title style and main chapters with
                    // the chapter-title style. Any other chapter, or a book without a web theme,
                    // keeps its bare title.
                    if(webTheme != null && (chapter.isAppendix() || chapter.isMain()))
                    {
                        String prefix = null;
                        if(chapter.isAppendix())
                        {
                            prefix = new HeadingNumbering(webTheme.getStyleByType(StyleType.APPENDIX_TITLE)).toText();
                        }
                        else
                        {
                            prefix = new HeadingNumbering(webTheme.getStyleByType(StyleType.CHAPTER_TITLE)).toText();
                        }
                        
                        if(StringUtils.isNotBlank(prefix))
                        {
                            text = prefix + "&nbsp;&nbsp;" + text;
                        }
                    }
                    chapterNode = new TreeNode(chapter.getId(), url, text);
                    // With part P1, then chapters C1 and C2, then appendix A1, the tree becomes P1
                    // holding C1 and C2, with A1 beside P1 at the root.
                    if(partNode != null)
                    {
                        partNode.addChild(chapterNode);
                    }
                    else
                    {
                        rootNode.addChild(chapterNode);
                    }
                    
                    // Heading state must not carry over from the previous chapter, or that
                    // chapter's headings would receive this chapter's elements.
                    heading1Node = null;
                    heading2Node = null;
                    heading3Node = null;
                    heading4Node = null;
                    
                    for(ChapterElement element : book.getChapterElements(chapter))
                    {
                        String elementUrl = baseUrl + "#" + element.getContextId();
                        // A node is built for every element, but only the types heading1 to
                        // heading5 are attached; an element of any other type is dropped.
                        TreeNode elementNode = new TreeNode(element.getContextId(), elementUrl, element.getContent());
                        String type = element.getType();
                        
                        // A heading1 hangs directly off the chapter and closes all deeper levels.
                        if("heading1".equals(type))
                        {
                            chapterNode.addChild(elementNode);
                            heading1Node = elementNode;
                            heading2Node = null;
                            heading3Node = null;
                            heading4Node = null;
                        }
                        else if("heading2".equals(type))
                        {
                            // A heading2 with no heading1 before it in this chapter gets a
                            // placeholder heading1, so the nesting depth stays consistent.
                            if(heading1Node == null)
                            {
                                heading1Node = new TreeNode(null, "Untitlted");
                                chapterNode.addChild(heading1Node);
                            }
                            
                            heading1Node.addChild(elementNode);
                            heading2Node = elementNode;
                            heading3Node = null;
                            heading4Node = null;
                        }
                        else if("heading3".equals(type))
                        {
                            // Missing ancestors are created top-down. A chapter whose first
                            // element is heading3 yields the chapter, a placeholder heading1, a
                            // placeholder heading2, then the heading3 node.
                            if(heading1Node == null)
                            {
                                heading1Node = new TreeNode(null, "Untitlted");
                                chapterNode.addChild(heading1Node);
                            }
                            
                            if(heading2Node == null)
                            {
                                heading2Node = new TreeNode(null, "Untitlted");
                                heading1Node.addChild(heading2Node);
                            }
                            
                            heading2Node.addChild(elementNode);
                            heading3Node = elementNode;
                            heading4Node = null;
                        }
                        else if("heading4".equals(type))
                        {
                            // The same filling applies to heading4, which then becomes the parent
                            // for any heading5 that follows.
                            if(heading1Node == null)
                            {
                                heading1Node = new TreeNode(null, "Untitlted");
                                chapterNode.addChild(heading1Node);
                            }
                            
                            if(heading2Node == null)
                            {
                                heading2Node = new TreeNode(null, "Untitlted");
                                heading1Node.addChild(heading2Node);
                            }
                            
                            if(heading3Node == null)
                            {
                                heading3Node = new TreeNode(null, "Untitlted");
                                heading2Node.addChild(heading3Node);
                            }    
                            
                            heading3Node.addChild(elementNode);
                            heading4Node = elementNode;
                        }
                        else if("heading5".equals(type))
                        {
                            // heading5 is the deepest level: it fills all four ancestor levels if
                            // needed, but is never stored as a parent itself.
                            if(heading1Node == null)
                            {
                                heading1Node = new TreeNode(null, "Untitlted");
                                chapterNode.addChild(heading1Node);
                            }
                            
                            if(heading2Node == null)
                            {
                                heading2Node = new TreeNode(null, "Untitlted");
                                heading1Node.addChild(heading2Node);
                            }
                            
                            if(heading3Node == null)
                            {
                                heading3Node = new TreeNode(null, "Untitlted");
                                heading2Node.addChild(heading3Node);
                            }    
                            
                            if(heading4Node == null)
                            {
                                heading4Node = new TreeNode(null, "Untitlted");
                                heading3Node.addChild(heading4Node);
                            }    
                            
                            heading4Node.addChild(elementNode);
                        }                        
                    }
                }
            }
                        
            // Renders the finished tree into the renderer's buffer, which is read after the
            // numbering context is closed.
            tocRenderer.renderNodes(rootNode, true);
        }
        
        return tocRenderer.getBuffer().toString();
    }
}
