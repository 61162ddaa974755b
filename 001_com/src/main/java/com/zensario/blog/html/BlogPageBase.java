/*
 * Builds the full HTML page for a blog view, with subclasses supplying the header, main and
 * toolbar markup. The constructor wraps the book in a BlogContext and looks up an optional
 * library. buildPage then sets the page's locale, Open Graph data, styles, scripts and theme
 * colour before it calls the three abstract builders. Subclasses can override the title, Open
 * Graph data, header CSS, theme-image flag and layout colours, and buildPage reads each of them
 * once. When a library is found it adds a top panel and its own CSS, and its colour takes
 * precedence over getLayoutTheme.
 */
package com.zensario.blog.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.blog.domain.BlogContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.html.Web;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.Footer;
import com.zensario.html.layout.Header;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.html.layout.Main;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.Top;
import com.zensario.theme.numbering.NumberingContext;

public abstract class BlogPageBase {

	/**
	 * Created once in the constructor; every builder and getter reads the same context.
	 */
	private BlogContext blog;
	private String pagePath;
	private Library library;
	
	public BlogPageBase(Book book,String pagePath,String libraryId){
		blog = new BlogContext(book);
		this.pagePath = pagePath;
		// May be null, and buildPage checks for that before adding any library markup or colour.
		library = Library.findForBookAndBuild(book,true,libraryId);
	}
	
	protected final BlogContext getBlog(){
		return blog;
	}
	
	protected String getTitle(){
		return blog.getTitleMarkdown();
	}
	
	protected OpenGraph getOpenGraph(){
		return new OpenGraph(blog);
	}
	
	/**
	 * The NumberingContext is opened in try-with-resources, so it is closed when the page has been
	 * assembled, even if a builder throws.
	 */
	public Page buildPage(){
		try(NumberingContext numbering = NumberingContext.current()){
			// Set before any builder runs, so numbering done while building the header and main
			// uses the blog's locale.
			numbering.setLocale(blog.getLocale());
			
			Page result = new Page(getTitle(),blog.getLocale());
			
			result.setAttribute("data-blog-id", blog.getBookId());
			result.setAttribute("data-blog-color",blog.getColorType());
		
			result.setOpenGraph(getOpenGraph());
			
			
			BookExport view = blog.getView();
			
			result.addCss(view.getTheme().getWebFont());
			result.addStyles(pagePath,Web.ANY,Web.LAYOUT,Web.BLOG);
			result.addCssResource(new WebViewerCssBuilder(view).buildCss());
			// Subclass header CSS is wrapped as the body of a single .r_header rule, so
			// getHeaderCss must return declarations, not a full rule.
			result.addCssResource(new StringBuilder(".r_header {").append(getHeaderCss()).append("}").toString());
			
			// The analytics script is added only when a tracking id is configured.
			if(SystemSettings.googleAnalyticsTrackingId.isSet()) result.addHeadScript(WebUtils.buildAnalyticsScript(true,true));
			
			result.addScripts("jquery3","any","blog");
			
			Book book = blog.getView().getBook();
			
			if(library != null){
				result.setAttribute("class","r_has_library");
				result.setAttribute("data-library-color",library.getThemeColorType());
				result.setTop(new Top(new LibraryPanel(book.getId(),library,book).toHtml()));
				result.addCss(library.getCssPage());
			}
			if(hasThemeImage())
				result.setAttribute("class", "r_has_theme_image");
				
			//Theme colors
			//	1.use library if defined
			//	2.else use current
			if(library != null) result.setThemeColor(library.getThemeColorType());
			else result.setThemeColor(getLayoutTheme());
			
			// The header is built before the main area, and the toolbar is appended as loose body
			// text rather than into a layout region.
			result.setHeader(new Header(buildHeader(blog).toString()));
			result.setMain(new Main(buildMain(blog).toString()));
			result.setFooter(new Footer(""));
			result.addBodyText(buildToolbar(blog).toString());
			return result;
		}
	}
	
	/**
	 * Maps the blog's colour type to palette shades; PostPage overrides this to try the post's
	 * colour first.
	 */
	protected ColorShades getLayoutTheme(){
		return MaterialPalette.getShades(blog.getColorType());
	}
	
	protected abstract HtmlBuilder buildMain(BlogContext blog);
	protected abstract HtmlBuilder buildHeader(BlogContext blog);
	protected abstract HtmlBuilder buildToolbar(BlogContext blog);
	
	protected String getHeaderCss(){
		return blog.getThemeStyle();
	}
	
	protected boolean hasThemeImage(){
		return blog.hasThemeImage();
	}
}
