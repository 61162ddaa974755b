/*
 * Builds the page that shows a library around one main book. The constructor takes the book,
 * library, page key and export type, and build() reads them to add styles, scripts, a favicon, a
 * top LibraryPanel and a main iframe. The export type picks between two paths throughout: HTML
 * adds resource files by relative path, while any other type uses the page key and named style and
 * script sets. Any exception in build() comes out wrapped in a RuntimeException.
 */
package com.zensario.book.library;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportType;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;
import com.zensario.theme.Theme;

import org.apache.commons.lang3.StringUtils;

/**
 * 构造获取书库页面
 */
public final class LibraryPageBuilder
{
	private Book book;

	private Library library;

	private String pageKey;

	private ExportType exportType;

	public LibraryPageBuilder(Book mainBook, Library library, String pageKey, ExportType exportType)
	{
		this.book = mainBook;
		this.library = library;
		this.pageKey = pageKey;
		this.exportType = exportType;
	}

	/**
	 * 构造页面
	 * 
	 * @return 页面
	 */
	public final Page build()
	{
		try
		{
			Page page = new Page(book.getEscapedTitle(EscapeMode.MD));
			page.setAttribute("class", "r_static_library");
			page.setAttribute("class", "r_has_library");
			page.setAttribute("data-book-id", book.getId());
			page.setAttribute("data-library-color", library.getThemeColorType());

			// 页面样式
			Theme theme;
			// The theme is kept so the same one supplies both the web font here and the exported
			// CSS resource below.
			page.addCss((theme = library.getWebTheme()).getWebFont());
			if (exportType == ExportType.HTML)
			{
				page.addStylesheet("resource/style/layout.css");
				page.addStylesheet("resource/style/librarysearch.css");
				page.addStylesheet("resource/style/html.css");
			}
			else
			{
				page.addStyles(pageKey, Web.ANY, Web.PAGE, Web.WP2, Web.LIBRARYSEARCH);
			}
			page.addCssResource(theme.export(false));
			page.addCss(library.getCssPage());
			page.setThemeColor(library.getThemeColorType());

			// 页面脚本
			if (exportType == ExportType.HTML)
			{
				page.addScript(String.format("resource/script/%s.js", "jquery3"));
				page.addScript("resource/script/layout.js");
				page.addScript("resource/script/librarysearch.js");
				page.addScript("resource/script/librarysearch_html.js");
				page.addScript("resource/script/search_helper.js");

				User currentUser = RequestContext.getCurrentUser();
				// Only items the current request user can access, whose book is present and is
				// neither a blog nor a video, add a per-holder search content script; with holder
				// id 7 the path is resource/script/search_content_7.js.
				for (LibraryItem item : library.getAllItems())
				{
					if (item.isAccessibleBy(currentUser))
					{
						Book b = item.getBook();

						// 如果书籍不是博客或短视频，则添加搜索内容脚本
						if (b != null && !b.isBlog() && !b.isVideo())
						{
							page.addScript(
									String.format("resource/script/search_content_%s.js", item.getBookHolder().getId()));
						}
					}
				}
			}
			else
			{
				page.addScripts("jquery3", "page", "wp2");
			}

			// Favicon图标
			String iconUrl;
			// A blank or missing favicon setting leaves the favicon unset; a set value goes under
			// the relative image/ path for HTML export, or is served from /r/image/get/ otherwise.
			if (StringUtils.isNotBlank(iconUrl = library.getSetting("favicon")))
			{
				if (exportType == ExportType.HTML)
				{
					page.setFavicon("image/" + iconUrl);
				}
				else
				{
					page.setFavicon("/r/image/get/" + iconUrl);
				}
			}

			page.setTop(hb -> new LibraryPanel(book.getId(), library, book, exportType).render(hb));

			// The main area is an iframe on the book's public publishing URL with /_library
			// appended.
			page.setMain(hb -> hb.openTag("iframe", "src",
					BookRepository.buildPublishingUrl(book, AppHelper.findPublicPublishing(book.getId()))
							+ "/_library")
					.openTag("/iframe"));

			return page;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
