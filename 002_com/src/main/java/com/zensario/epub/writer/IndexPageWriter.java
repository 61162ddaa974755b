/*
 * Writes index.xhtml for HTML output. It contains a nested list of links built from the navigation
 * tree in the current numbering context, an iframe that the links open in, and two script
 * includes. writeBody resets the chapter sub-counters before walking the tree and resets the
 * levels afterwards, even if the walk throws. writeNavList recurses through childrenOf and passes
 * the most recent chapter down, so links to headings point into that chapter's file.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.HeadingNode;
import com.zensario.book.domain.navigation.NavigationItem;
import com.zensario.book.domain.navigation.NavigationPart;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.book.domain.navigation.ChapterNavigation;
import com.zensario.epub.output.ChapterFileNames;
import com.zensario.theme.context.NumberingContext;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * IndexPageWriter class. This writes the navigation page <em>index.xhtml</em> for HTML
 * books.
 */
public final class IndexPageWriter {
	
	
	
	private Book book;
	private ChapterFileNames chapterNames;

	public IndexPageWriter(Book pBook, ChapterFileNames pChapterNames) {	
		book = pBook;
		chapterNames = pChapterNames;
	}

	public final void write(File pOutDir) throws IOException {

		HtmlWriter writer = new HtmlWriter();
		writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		writer.appendRaw("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
		writer.openTag("html", "xmlns", "http://www.w3.org/1999/xhtml",
				"xml:lang", book.getLocale());

		writeHead(writer);
		writeBody(writer);
		
		writer.openTag("/html");
		
		File xhtmlFile = new File(pOutDir, "index.xhtml");
		FileUtils.writeStringToFile(xhtmlFile, writer.toString(), "UTF-8");
	}

	private void writeHead(HtmlWriter pWriter) {

		pWriter.openTag("head");

		pWriter.openTag("title");
		pWriter.appendEscaped(book.getTitle());
		pWriter.openTag("/title");

		pWriter.emptyTag("link", "rel", "stylesheet", "href",
				"css/index.css", "type", "text/css");
		pWriter.emptyTag("meta", "http-equiv", "Content-Type", "content",
				"application/xhtml+xml; charset=utf-8");

		pWriter.openTag("/head");

	}

	private void writeBody(HtmlWriter pWriter) {

		pWriter.openTag("body");

		pWriter.openTag("div", "id", "contents");

		NumberingContext numbering = NumberingContext.current();
		try {
			// Counters restart before the walk, and resetLevels in finally leaves the context tidy
			// even after an exception.
			numbering.resetChapterSubCounters();

			// The walk starts at the stored navigation root with no chapter known yet.
			writeNavList(pWriter, numbering.getNavigation(), null);

		} finally {
			numbering.resetLevels();
		}

		pWriter.openTag("/div");

		pWriter.openTag("div", "id", "content");

		// Every navigation link targets this iframe by its id.
		pWriter.openTag("iframe", "id", "content_iframe", "src", "#",
				"frameborder", "0");

		pWriter.openTag("/iframe");

		pWriter.openTag("/div");

		// These paths match the files that ScriptWriter is expected to write under script.
		pWriter.openTag("script", "src", "script/prototype.js", "type",
				"text/javascript");
		pWriter.openTag("/script");

		pWriter.openTag("script", "src", "script/html.js", "type",
				"text/javascript");
		pWriter.openTag("/script");

		pWriter.openTag("/body");

	}

	private void writeNavList(HtmlWriter pWriter, NavigationItem pNavItem,
			Chapter pAscendingChapter) {

		pWriter.openTag("ul");
		// Starts as the parent's chapter and is replaced each time a ChapterNavigation sibling is
		// reached, so later non-chapter siblings link into that chapter. If no chapter has been
		// seen yet, the name lookup gets null.
		Chapter currentChapter = pAscendingChapter;

		List children = childrenOf(pNavItem);
		for (Iterator childKids = children.iterator(); childKids.hasNext();) {

			NavigationItem nextNavItem = (NavigationItem) childKids.next();

			if (nextNavItem instanceof ChapterNavigation) {
				currentChapter = ((ChapterNavigation) nextNavItem)
						.getPlainHeading();
			}

			String fileName = chapterNames.getFileName(currentChapter) + ".xhtml";
			String href = fileName;
			if (!(nextNavItem instanceof ChapterNavigation)) {
				// A chapter item links to its file alone, such as "ch3.xhtml". Any other item adds
				// an anchor, so key 12 in that chapter gives "ch3.xhtml#r_12".
				href += "#r_" + nextNavItem.getKey();
			}

			List grandChildren = childrenOf(nextNavItem);
			boolean hasChildren = !grandChildren.isEmpty();

			// The "closed" class is set only when a nested list follows; otherwise null is passed
			// as the class value.
			pWriter.openTag("li", "class", hasChildren ? "closed" : null);
			pWriter.openTag("a", "href", href, "target", "content_iframe");
			pWriter.appendEscaped(nextNavItem.getHeading());

			pWriter.openTag("/a");

			if (hasChildren) {
				// Recurses with the chapter now in effect, so nested headings link into the right
				// file.
				writeNavList(pWriter, nextNavItem, currentChapter);
			}

			pWriter.openTag("/li");
		}

		pWriter.openTag("/ul");

	}

	/**
	 * Chooses the child list by node type. Unknown types get an empty list, which ends the
	 * recursion.
	 */
	private static List childrenOf(NavigationItem navigationItem) {
		if (navigationItem instanceof NavigationRoot) {
			return ((NavigationRoot) navigationItem).getPlainHeading();
		} else if (navigationItem instanceof NavigationPart) {
			return ((NavigationPart) navigationItem).getItems();
		} else if (navigationItem instanceof ChapterNavigation) {
			return ((ChapterNavigation) navigationItem).getHeadings();
		} else if (navigationItem instanceof HeadingNode) {
			return ((HeadingNode) navigationItem).getChildren();
		} else {
			return Collections.emptyList();
		}
	}	

}
