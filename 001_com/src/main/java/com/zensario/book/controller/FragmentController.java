/*
 * Serves one chapter, one element, or one heading's section of a book as a standalone HTML page.
 * load resolves the target from one or two path segments, checks access, and may answer with
 * not-found, a redirect or unauthorized instead. It fills the fields book, publishing, chapter,
 * element, elementIdPrefix and bookContext, which parseJsonBody and renderContent then read, so
 * load must run first. parseJsonBody calls renderContent for the title and body, then wraps them
 * in a Page with styles, data attributes, header buttons and a noscript version.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterLocator;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.html.FootnotePanel;
import com.zensario.book.page.WebPage;
import com.zensario.book.viewer2.ChapterTitleBuilder;
import com.zensario.book.viewer2.ElementTitleBuilder;
import com.zensario.book.viewer2.Noscript;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.Web;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.LayoutOption;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.html.layout.Page;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/a")
@RuntimeMarker
public class FragmentController extends RequestController
{
	/**
	 * Set by load to the web export of the book; later steps read chapters and elements through it
	 * so a publishing's view is used.
	 */
	private BookExport bookContext;
	private Book book;
	private Publishing publishing;
	private Chapter chapter;
	private ChapterElement element;
	/**
	 * Set only when the ChapterLocator fallback finds an element; renderContent then prefixes
	 * every element id of the chapter with it.
	 */
	private String elementIdPrefix;

	@Override
	public void load()
	{
		// With a second segment, segment 1 is a publishing link or a book id and segment 2 a
		// chapter or element id; otherwise segment 1 alone is an element, chapter or article book
		// id.
		String bookId = getPathSegment(1);
		String chapterId = getPathSegment(2);

		if (chapterId != null)
		{
			// When the link matches a publishing, the book comes from it and publishing stays set,
			// which can later grant access without a user check.
			publishing = AppHelper.findPublishingByLink(bookId);
			if (publishing == null)
			{
				book = BookRepository.findBook(bookId);
			}
			else
			{
				book = BookRepository.findBook(publishing.getBookId());
			}

			if (book != null)
			{
				chapter = ModelDao.findById(Chapter.class, chapterId);
				if (chapter == null)
				{
					// The element must belong to a chapter of this book, enforced by the R_CHAPTER
					// sub-select, so an id from another book does not match; only the first hit is
					// used.
					List<ChapterElement> elements = ModelDao.findAllWhere(ChapterElement.class,
							condition ->
							{
								condition.addEqual("R_ID", chapterId);
								condition.addInTable("R_CHAPTER_ID", "R_ID", "R_CHAPTER",
										Condition.fromPairs("R_BOOK_ID", book.getId()));
							});

					if (!elements.isEmpty())
					{
						element = elements.get(0);
					}

					if (element == null)
					{
						// Fallback lookup: a chapter first, then an element, whose locator chapter
						// id becomes the prefix applied to element ids in renderContent.
						ChapterLocator locator = new ChapterLocator(book);
						chapter = locator.findChapter(chapterId);
						if (chapter == null)
						{
							element = locator.findElement(chapterId);
							elementIdPrefix = locator.getChapterId();
						}
					}

					// Ensures chapter is set whenever an element was found, since later steps read
					// chapter.getId().
					if (element != null && chapter == null)
					{
						chapter = element.getChapter();
					}
				}
			}
		}
		else
		{
			element = ModelDao.findById(ChapterElement.class, bookId);
			if (element != null)
			{
				chapter = element.getChapter();
				book = chapter.getBook();
			}
			else
			{
				chapter = ModelDao.findById(Chapter.class, bookId);
				if (chapter != null)
				{
					book = chapter.getBook();
				}
				else
				{
					Book articleBook = BookRepository.findBook(bookId);

					if (articleBook != null &&
							articleBook.isArticle())
					{
						book = articleBook;
						// An article book is shown as its first chapter; an empty chapter list
						// would throw here.
						chapter = articleBook.getChapters().get(0);
					}
				}
			}
		}

		// Nothing resolvable means 404, e.g. a book found but neither chapter nor element id
		// matched.
		if (book == null ||
				(chapter == null &&
						element == null))
		{
			sendNotFound();
			return;
		}

		// A publicly accessible publishing is enough; otherwise owner, collaborator or reviewer
		// access on the book is required.
		boolean fulfilled =
				publishing == null ? false : publishing.isPublicAccessible();

		if (!fulfilled)
		{
			BookAccessChecker checker = new BookAccessChecker(book,
					AccessControlType.BOOK_OWNER,
					AccessControlType.BOOK_COLLABORATOR,
					AccessControlType.BOOK_REVIEWER);

			fulfilled = checker.accessible();
		}

		if (!fulfilled)
		{
			// A request without a publishing that is denied is redirected to a public publishing
			// of the book if one exists, keeping the target id: segment 2 if present, else segment
			// 1, e.g. "/r/a/{link}/c7". The assignment in the condition also sets the field.
			if (publishing == null &&
					book != null &&
					(publishing = AppHelper.findPublicPublishing(book.getId())) != null)
			{
				String linkId = getPathSegment(2);
				if (StringUtils.isBlank(linkId))
				{
					linkId = getPathSegment(1);
				}

				sendRedirect("/r/a/" + publishing.getLink() + "/" + linkId);
			}
			else
			{
				sendUnauthorized();
			}

			return;
		}

		// When the export uses a publishing, chapter and element are swapped for their
		// counterparts inside the export, and a chapter carrying an ORIGINAL_ID property is
		// rejected with IllegalArgumentException.
		bookContext = new BookExport(book, publishing, ExportType.WEB);
		if (bookContext.usesPublishing())
		{
			BookExport exportContext = bookContext;
			Chapter wrappedChapter = chapter;
			if (!exportContext.usesPublishing())
			{
				chapter = wrappedChapter;
			}
			else
			{
				if (StringUtils.isNotBlank(wrappedChapter.getProperty("ORIGINAL_ID")))
				{
					throw new IllegalArgumentException();
				}

				chapter = exportContext.findChapter(wrappedChapter.getId());
			}

			if (element != null)
			{
				element = bookContext.findMatchingElement(element, chapter);
			}
		}

		writeText(parseJsonBody().toHtml());
	}

	/**
	 * Any failure while building the page is rethrown wrapped in a RuntimeException.
	 */
	private Page parseJsonBody()
	{
		Theme theme = book.getWebTheme();
		WebViewerStyle webViewerStyle = book.getWebViewerStyle();
		JsonObject layoutOptions = webViewerStyle.getLayoutOptions();

		try
		{
			String browser = WebUtils.getBrowser(request);
			// Only owners and collaborators get an editor link, e.g. chapter c1 and element e5
			// give "/r/editor/edit/c1#e5"; null hides the edit button below.
			String editorUrl =
					(new BookAccessChecker(book,
							AccessControlType.BOOK_OWNER,
							AccessControlType.BOOK_COLLABORATOR)).accessible() ? "/r/editor/edit/" + chapter.getId() + (element == null ? "" : "#" + element.getId()) : null;
			// True when the option is null or absent; it must be known before renderContent, which
			// advances numbering only in that case.
			boolean fragmentShowNumbering = layoutOptions.isNull("fragment_show_numbering");
			// Rendered before the page exists because rc.tag becomes the page title, the header h1
			// and the noscript title.
			FragmentBuilder rc = renderContent(theme, fragmentShowNumbering);
			Page page = new Page(AppUtils.stripAllMarkup(rc.tag), book.getLocale());
			page.addCss(theme.getWebFont());
			page.addStyles(browser, Web.ANY, Web.FRAGMENT);

			StringBuilder s = new StringBuilder();
			// A theme colour picks a Material palette; shades 300 to 600 style the header and
			// button states, and an unknown colour name makes valueOf throw.
			String themeColor = layoutOptions.getString("theme_color");
			if (themeColor != null)
			{
				ColorShades shades = MaterialPalette.getShades(ColorType.valueOf(themeColor));
				s.append(".r_header {background-color: " + shades.getShade("500") + ";}");
				s.append("button {background-color: " + shades.getShade("400") + "; border-color: " + shades.getShade("300") + ";}");
				s.append("button:hover {background-color: " + shades.getShade("500") + ";}");
				s.append("button:active {background-color: " + shades.getShade("600") + ";}");
			}

			// Custom CSS of the style page goes into the same resource after the palette rules.
			WebPage cssPage = webViewerStyle.getCssPage();
			String css;
			if (cssPage != null &&
					(css = cssPage.getCss()) != null)
			{
				s.append(css);
			}

			page.addCssResource(s.toString());

			WebViewerCssBuilder cb = new WebViewerCssBuilder(book);
			page.addCssResource(cb.buildCss());
			page.addScripts(new String[]{"jquery3", "any", "fragment"});
			page.setAttribute("class", "r_fragment");

			if (!fragmentShowNumbering)
			{
				page.setLayout(LayoutOption.HIDE_NUMBERING);
			}

			page.setAttribute("data-id", bookContext.getId());
			page.setAttribute("data-book-id", book.getId());
			page.setAttribute("data-book-title", book.getEscapedTitle(EscapeMode.MD));
			page.setAttribute("data-book-update-time", book.getUpdateTimeInMillis());
			if (chapter != null)
			{
				page.setAttribute("data-chapter-id", chapter.getId());
			}
			if (element != null)
			{
				page.setAttribute("data-element-id", element.getId());
			}

			page.setAttribute("data-editor-url", editorUrl);
			// Each flag is "true" when its layout option is null or absent.
			page.setAttribute("data-disable-content-copy", layoutOptions.isNull("disable_content_copy") ? "true" : "false");
			page.setAttribute("data-open-link-in-current", layoutOptions.isNull("open_link_in_current") ? "true" : "false");
			if (getBoolean("preview"))
			{
				page.setAttribute("data-preview", "true");
			}

			page.setNoscriptHtml((new Noscript(bookContext,
					AppUtils.stripAllMarkup(rc.tag))).render());
			page.setHeader((builder) ->
			{
				builder.openTag("h1").appendText(rc.tag).openTag("/h1");
				builder.openTag("span");
				if (editorUrl != null)
				{
					builder.openTag("button", "id", "button_edit").localizedText("label.edit").
							appendText("...").openTag("/button");
				}

				// The print button appears only when the hide option holds a value.
				if (!layoutOptions.isNull("fragment_hide_print_button"))
				{
					builder.openTag("button", "id", "button_print").
							localizedText("label.print").
							openTag("/button");
				}

				// The viewer URL is the publishing link or "/r/viewer/book/{id}" plus the target
				// id as anchor, e.g. link "p1" and path segments p1 and c7 give "/p1#c7".
				if (layoutOptions.isNull("fragment_show_viewer_link"))
				{
					String url = publishing == null ? "/r/viewer/book/" + book.getId() : "/" + publishing.getLink();
					String viewUrl;
					String chapterSegment = getPathSegment(2);
					if (StringUtils.isBlank(chapterSegment))
					{
						viewUrl = url + "#" + getPathSegment(1);
					}
					else
					{
						viewUrl = url + "#" + getPathSegment(2);
					}

					page.setAttribute("data-viewer-url", viewUrl);
					builder.openTag("button", "id", "button_web_viewer").
							localizedText("label.web_viewer").
							appendText("...").
							openTag("/button");
				}

				builder.openTag("/span");
			});
			page.setMain((builder) ->
			{
				// The rendered body goes into #content; a comment panel placeholder follows only
				// when the book supports comments.
				builder.openTag("div", "id", "content").appendText(rc.buffer.toString()).openTag("/div");
				if (book.isCommentSupported())
				{
					builder.openTag("div", "id", "fragment_comment_panel", "class", "r_comment").openTag("/div");
				}
			});
			return page;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a builder whose tag is the fragment title and whose buffer is the body; numbering
	 * state lives in NumberingContext.current() and is closed when the try block ends.
	 */
	private FragmentBuilder renderContent(Theme theme, boolean fragmentShowNumbering)
	{
		FragmentBuilder rc = new FragmentBuilder(this);

		try (NumberingContext numberingContext = NumberingContext.current())
		{
			numberingContext.setBook(book);
			if (fragmentShowNumbering)
			{
				// advance the numbering through all chapters preceding the current one
				for (Chapter ch : bookContext.getChapters())
				{
					// Chapters for which applyPostSaveAnnotation returns true restart the chapter
					// number before their own number is advanced.
					if (ch.applyPostSaveAnnotation())
					{
						numberingContext.resetChapterNumber();
					}

					boolean last = ch.getId().equals(chapter.getId());

					// For a whole chapter the title is its TOC label, taken before its number is
					// advanced; for an element the target chapter is advanced too and the loop
					// stops at 375.
					if (last && element == null)
					{
						String title = new ChapterTitleBuilder(chapter, theme, false).buildTocLabel();
						rc.tag = title;
						break;
					}

					StyleType styleType = ch.getType().getNumberingType();
					if (styleType != null)
					{
						HeadingNumbering hn = new HeadingNumbering(theme.getStyleByType(styleType));
						hn.renderAdvancing();
					}

					if (last)
					{
						break;
					}
				}
			}
			else if (element == null)
			{
				// Without numbering a whole chapter uses its escaped plain title; element titles
				// are set further down.
				String title = chapter.getEscapedTitle(EscapeMode.MD);
				rc.tag = title;
			}

			numberingContext.setChapter(chapter);
			List<ChapterElement> elements = bookContext.getChapterElements(chapter);
			// Ids are rewritten on the element objects themselves, e.g. prefix "c3" and id "e9"
			// give "c3_e9".
			if (elementIdPrefix != null)
			{
				for (ChapterElement elem : elements)
				{
					elem.setId(elementIdPrefix + "_" + elem.getId());
				}
			}

			if (element != null)
			{
				if (element.isHeading())
				{
					// render the heading's section up to the next heading of the same or a higher level
					boolean sectionStarted = false;
					// Elements before the target heading only advance numbering; the heading
					// itself sets the title and is not appended to the body.
					for (ChapterElement elem : bookContext.getChapterElements(chapter))
					{
						if (sectionStarted)
						{
							// The section ends at the first heading whose type compares less than
							// or equal to the target's type.
							if (elem.isHeading() && elem.getType().compareTo(element.getType()) <= 0)
							{
								break;
							}

							rc.append(elem.getExportText(theme));
						}
						else if (elem.getId().equals(element.getId()))
						{
							sectionStarted = true;
							// A numbered title is built only for main or appendix chapters when
							// numbering is shown; otherwise the heading's raw content is the
							// title.
							if (fragmentShowNumbering && (chapter.isMain() || chapter.isAppendix()))
							{
								ElementTitleBuilder etb = new ElementTitleBuilder(elem, theme);
								String title = etb.buildTitleText();
								rc.tag = title;
							}
							else
							{
								String title = elem.getContent();
								rc.tag = title;
							}
						}
						else if (fragmentShowNumbering &&
								(elem.isHeading() ||
										elem.isNumbered()))
						{
							StyleType style = elem.getStyleType().getNumberingType();
							if (style != null)
							{
								HeadingNumbering hn = new HeadingNumbering(theme.getStyleByType(style));
								hn.renderAdvancing();
							}
						}
					}
				}
				else
				{
					// A non-heading element renders only itself; numbered elements before it
					// advance numbering, and no title is assigned in this branch.
					for (ChapterElement celem : elements)
					{
						if (celem.getId().equals(element.getId()))
						{
							rc.buffer.append(celem.getExportText(theme));
							break;
						}

						if (fragmentShowNumbering &&
								celem.isNumbered())
						{
							StyleType styleType = celem.getStyleType().getNumberingType();
							if (styleType != null)
							{
								HeadingNumbering hn = new HeadingNumbering(theme.getStyleByType(styleType));
								hn.renderAdvancing();
							}
						}
					}
				}
			}
			else
			{
				for (ChapterElement currentElem : elements)
				{
					// Only elements for which incrementVersion returns true are rendered, each
					// with its id set as the numbering source path first.
					if (currentElem.incrementVersion())
					{
						numberingContext.setSourcePath(currentElem.getId());
						rc.append(currentElem.getExportText(theme));
					}
				}
			}

			// The footnote panel is appended after all content.
			rc.append(new FootnotePanel().getText());
			return rc;
		}
	}
}
