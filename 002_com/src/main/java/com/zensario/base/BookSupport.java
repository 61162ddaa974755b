/*
 * Groups several independent helpers in one class, each with its own private constructor and its
 * own set of fields: cookie-based remember-me login, a redirect handler, book metadata, chapter
 * elements built from plain text or read from DocBook 5 XML, a DocBook writer, export-progress
 * JSON, PDF page layout items, a multipart/form-data writer, and paging and row-striping helpers.
 * The only state shared across instances is the static fallback user provider consulted by
 * getCurrentUser. The writer expects writeChapterStart, then writeElement once per element in
 * document order, then endDocument, which closes everything still open. The reader parses in its
 * constructor but stores nothing until saveElements; the multipart writer needs finish after its
 * last part.
 */
package com.zensario.base;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.TokenType;
import com.zensario.base.domain.UserHolder;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserToken;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ContentLocation;
import com.zensario.book.domain.layout.LayoutItem;
import com.zensario.book.domain.layout.LayoutItemType;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import com.zensario.util.XmlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookSupport implements RequestHandler
{	
	/**
	 * Static, so one provider serves every instance and every request; getCurrentUser asks it for
	 * a user only when a valid cookie token points at a user id with no stored row.
	 */
	private static UserHolder	fallbackUserProvider;
	
	private BookSupport()
	{
	}
	
	/**
	 * Replaces the provider for all callers at once; passing null turns the fallback off.
	 */
	private static void setFallbackUserProvider(UserHolder provider)
	{
		fallbackUserProvider = provider;
	}
	
	//	System Info
	//	========================================================================
	
	public static List sortedSystemProperties()
	{
		// The entries are copied into a new list so the sort below reorders only the copy, not the
		// live system Properties; the order comes from EntryKeyComparator.
		List list = new ArrayList();
		
		for(Map.Entry entry : System.getProperties().entrySet())
		{
			list.add(entry);
		}
		
		Collections.sort(list, new EntryKeyComparator());
		
		return list;
	}
	
	

	//	User Utility
	//	========================================================================
	
	public static User getCurrentUser(HttpServletRequest request, HttpServletResponse response)
	{
		// The session is checked first, so once a user has been stored there the cookie and token
		// table are not consulted again for that session.
		User user = (User)request.getSession().getAttribute("user");
		if(user != null)
		{
			return user;
		}
		
		//	Get cookie
		//	--------------------------------------------------------------------
		
		Cookie cookie = findCookie(request, "RMCN");
		// No RMCN cookie means no remembered login; nothing is written to the response in this
		// case.
		if(cookie == null)
		{
			return null;
		}
		
		//	Get token
		//	--------------------------------------------------------------------
		
		UserToken token = findUserToken(cookie);
		// The cookie names a user and token pair with no single stored match, so it is expired to
		// stop the browser from sending it again.
		if(token == null)
		{
			expireCookie(response, cookie);
			return null;
		}
		
		//	Cookie Reissue
		//	--------------------------------------------------------------------
		
		token.setValue(LicenseCodec.generateDesKey());
		// The token record gets a new value from generateDesKey and is saved, and a fresh
		// seven-day cookie is added, before the user is looked up; this runs even when no user is
		// found further down.
		token.save();
		addLoginCookie(response, token.getName(), token.getToken());
		
		//	Get User
		//	--------------------------------------------------------------------
		
		String userId = extractUserId(cookie);
		
		// The id comes from the cookie text before the first '#', the same part findUserToken
		// matched against USER_ID.
		user = (User)EntityDao.findFirstById(User.class, userId);
		if(user != null)
		{
			// Bitwise OR adds the HOME role bit while keeping every bit already set, so running
			// this on each cookie login has no further effect once the bit is present.
			if(AppEnvironment.isServiceMode())
			{
				user.setRole(user.getRole() | Role.HOME.getType());
			}
			
			// propagate LDAP login info
			if(TokenType.LDAP == token.getType())
			{
				// Copies the token's LDAP type onto a user preference so issueLoginCookie can mark
				// the next token it creates as LDAP too.
				user.setPreference("by_ldap", "true");
			}			
		}
		
		// The fallback is used only when no user row matched the id; a found user is never
		// replaced by it.
		if(user == null && fallbackUserProvider != null)
		{
			user = fallbackUserProvider.getUser();
		}
		
		// Neither the table nor the fallback produced a user, so the cookie is expired as well;
		// otherwise the user is cached in the session, which makes the first check of this method
		// succeed on later requests.
		if(user == null)
		{
			expireCookie(response, cookie);
		}
		else
		{
			request.getSession().setAttribute("user", user);	
		}
		
		return user;
	}
	
	
	
	/**
	 * String.split returns the whole value as its only element when there is no '#', so index 0
	 * always exists; for example "42#k9" gives "42" and "42" alone also gives "42".
	 */
	private static String extractUserId(Cookie cookie)
	{
		String[] split = cookie.getValue().split("#");
		return split[0];
	}
	
	
	
	/**
	 * The cookie value has the form userId#token, as written by addLoginCookie. A value without
	 * '#', or ending in it, splits into one element, and then an empty token is returned, which
	 * matches no stored token.
	 */
	private static String extractToken(Cookie cookie)
	{
		String[] split = cookie.getValue().split("#");
		// Segments after the second are ignored, so "42#k9#x" yields "k9".
		return split.length < 2 ? "" : split[1];
	}
	
	
	
	public static UserToken findUserToken(Cookie cookie)
	{
		// Both columns must match, so a token stored for one user cannot be used with another
		// user's id in the cookie.
		WhereCondition wc = new WhereCondition();
		wc.equalTo("USER_ID", extractUserId(cookie));
		wc.equalTo("TOKEN", extractToken(cookie));
		
		List list = EntityDao.findByCondition(UserToken.class, wc);
		// Zero rows and more than one row are both treated as no match, so only a single,
		// unambiguous token is accepted.
		if(list.size() != 1)
		{
			return null;
		}
		
		return (UserToken)list.get(0);
	}
	
	
	
	public static void issueLoginCookie(User user, HttpServletResponse response)
	{
		//	Create new token
		//	--------------------------------------------------------------------
		
		String token = LicenseCodec.generateDesKey();
		// A new token row is written for every call, so each successful login adds a row alongside
		// any the user already has.
		String userId = user.getId();
		UserToken userToken = new UserToken(userId, token);
		
		// propagate LDAP login info
		if("true".equals(user.getPreference("by_ldap")))
		{
			// Reads back the preference set by getCurrentUser or elsewhere; only the exact string
			// "true" marks the token as LDAP.
			userToken.setType(TokenType.LDAP);
		}
		
		// The row is saved before the cookie goes out, so the cookie the browser receives matches
		// a stored USER_ID and TOKEN pair.
		userToken.save();
		
		//	Cookie issue
		//	--------------------------------------------------------------------
		
		addLoginCookie(response, userId, token);
	}
	
	
	
	public static Cookie findCookie(HttpServletRequest request, String name)
	{
		Cookie[] cookies = request.getCookies();
		// The servlet API returns null rather than an empty array when the request carries no
		// cookies.
		if(cookies == null)
		{
			return null;
		}
		
		// Names are compared exactly and case-sensitively, and the first match wins if the browser
		// sent the same name twice.
		for(Cookie iter : cookies)
		{
			if(iter.getName().equals(name))
			{
				return iter;
			}
		}
		return null;
	}
	
	
	
	private static void addLoginCookie(HttpServletResponse response, String userId, String token)
	{
		//	Cookie issue
		//	--------------------------------------------------------------------
		
		int expire = 60 * 60 * 24 * 7;
		// The expiry is 60 * 60 * 24 * 7 = 604800 seconds, seven days; the value "userId#token" is
		// what extractUserId and extractToken split apart again.
		String cookieString = userId + "#" + token;
		
		Cookie cookie = new Cookie("RMCN", cookieString);
		cookie.setMaxAge(expire);
		cookie.setPath("/");
		// The cookie is scoped to a parent domain only when both service and production modes are
		// on; otherwise it stays bound to the host that set it.
		if(AppEnvironment.isServiceMode() && AppEnvironment.isProductionMode())
		{
			cookie.setDomain(".samplebooks.example");
		}
		response.addCookie(cookie);
	}
	
	
	
	/**
	 * A max age of zero tells the browser to delete the cookie; a browser only drops a cookie
	 * whose path and domain match the ones it was set with, so both are set exactly as
	 * addLoginCookie does.
	 */
	public static void expireCookie(HttpServletResponse response, Cookie cookie)
	{
		cookie.setMaxAge(0);
		cookie.setPath("/");
		if(AppEnvironment.isServiceMode() && AppEnvironment.isProductionMode())
		{
			cookie.setDomain(".samplebooks.example");
		}
		response.addCookie(cookie);
	}
	
	
	
	//	RequestHandler
	//	========================================================================
	
	String	redirectUrl;
	
	private BookSupport(String redirectUrl)
	{
		// Stores the target used by handle; this constructor fills only that field.
		this.redirectUrl = redirectUrl;
	}
	
	
	
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Every request passed to this handler gets the same redirect, whatever its method or
		// parameters.
		response.sendRedirect(this.redirectUrl);
	}
	
	
	
	//	Book
	//	========================================================================
	
	public String	code;
	public String	titleKey;
	public String	description;
	
	private BookSupport(String code, String titleKey, String description)
	{
		// Holds the values as given; the title is stored as a key, not as display text.
		this.code = code;
		this.titleKey = titleKey;
		this.description = description;
	}
	
	//	Getter
	//	--------------------------------------------------------------------
	
	public String getCode()
	{
		return this.code;
	}
	
	
	public String getTitle()
	{
		// The key is resolved through I18n.getText on each call rather than once at construction.
		return I18n.getText(this.titleKey);
	}
	
	
	public String getDescription()
	{
		return this.description;
	}
	
	
	
	//	Chapter
	//	========================================================================
	
	private Chapter	chapter;
	
	/**
	 * Target chapter for addChapterElements and saveElements; the reading constructor also creates
	 * it from the XML title.
	 */
	public Chapter	bookChapter;
	
	private BookSupport(Chapter bookChapter)
	{
		this.bookChapter = bookChapter;
	}
	
	
	/**
	 * Splits the text at line feeds, trims each line and drops the blank ones, then saves each
	 * remaining line as a paragraph element. For "a\n\n  b  \r\n" the list becomes "a" and "b",
	 * since trimming also strips the carriage return.
	 */
	public void addChapterElements(String content)
	{
		List lines = new ArrayList();
		for(String item : content.split("\\n"))
		{
			item = StringUtils.trim(item);
			if(StringUtils.isNotEmpty(item))
			{
				lines.add(item);
			}
		}
		
		//	--------------------------------------------------------------------
		
		VersionedModel last = null;
		for(Iterator ii = lines.iterator(); ii.hasNext();)
		{
			String line = (String)ii.next();
			
			ChapterElement ce = new ChapterElement();
			ce.setType("paragraph");
			ce.setContent(line);
			// Uses the chapter id as it stands; this method does not save the chapter itself.
			ce.setAttribute("CHAPTER_ID", (Object)this.bookChapter.getId());
			// Each element is linked to the one saved before it, the first to null, which chains
			// the paragraphs in input order; saveElements builds the same chain.
			ce.setLinkedId(last == null ? null : last.getId(), null);
			ce.save();
			
			last = ce;
		}
	}
	
	
	//	Chapter Content writing stuff
	//	========================================================================
	
	public PrintWriter	writer;
	/**
	 * Number of sect elements currently open, zero meaning none; writeSection and endDocument keep
	 * it equal to the open tags.
	 */
	public int			headingLevel = 0;
	/**
	 * At most one of these four flags is true at a time, because writeElement closes any open
	 * container whose type differs before it opens a new one.
	 */
	public boolean		inOrderedList = false;
	public boolean		inItemizedList = false;
	public boolean		inGlossList = false;
	public boolean		inQandaSet = false;
	
	private BookSupport(HttpServletResponse response) throws IOException
	{
		// The charset has to be set before getWriter is called, since the servlet writer takes its
		// encoding from the content type at that moment.
		response.setContentType("text/xml; charset=UTF-8");
		this.writer = response.getWriter();
		// The XML declaration is written as soon as the object is built, so construction already
		// puts bytes into the response.
		this.writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}
	
	private BookSupport(PrintWriter writer)
	{
		this.writer = writer;
		// As with the response variant, building the object writes the declaration to the writer
		// immediately.
		this.writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}
	
	public void writeChapterStart(Chapter chapter)
	{
		// Opens the DocBook 5 root element; call this once before the first writeElement so
		// sections and lists end up inside it.
		this.writeLine("<chapter xmlns=\"http://docbook.org/ns/docbook\" version=\"5.0\" vendor=\"samplebooks\">");
		this.writeCdataElement("title", chapter.getTitle());
	}
	
	
	public void endDocument()
	{
		// Containers are closed before sections so the list end tags land inside the innermost
		// open section.
		if(this.inOrderedList)
		{
			this.writeLine("</orderedlist>");
			this.inOrderedList = false;
		}
		
		if(this.inItemizedList)
		{
			this.writeLine("</itemizedlist>");
			this.inItemizedList = false;
		}
		
		if(this.inGlossList)
		{
			this.writeLine("</glosslist>");
			this.inGlossList = false;
		}
		
		if(this.inQandaSet)
		{
			this.writeLine("</qandaset>");
			this.inQandaSet = false;
		}
		
		while(this.headingLevel > 0)
		{
			// Post-decrement prints the current level before lowering it, so a depth of 2 writes
			// </sect2> and then </sect1>.
			this.writer.println("</sect" + (this.headingLevel--) + ">");
		}
		
		this.writeLine("</chapter>");
		// Closing the writer also closes the response writer when the response constructor was
		// used, so nothing can be written after this.
		this.writer.close();
	}
	
	
	
	public void writeElement(ChapterElement ce)
	{
		String type = ce.getType();
		
		// Any open container whose item type differs from the incoming element is closed first.
		// For ordered, ordered, paragraph the output is one orderedlist with two listitems, closed
		// just before the para.
		if(this.inOrderedList && !"ordered_item".equals(type))
		{
			this.writeLine("</orderedlist>");
			this.inOrderedList = false;
		}
		
		if(this.inItemizedList && !"unordered_item".equals(type))
		{
			this.writeLine("</itemizedlist>");
			this.inItemizedList = false;
		}
		
		if(this.inGlossList && !"dl".equals(type))
		{
			this.writeLine("</glosslist>");
			this.inGlossList = false;
		}
		
		if(this.inQandaSet && !"qna".equals(type))
		{
			this.writeLine("</qandaset>");
			this.inQandaSet = false;
		}
		
		if("title01".equals(type))
		{
			// title01 to title05 map to section depths 1 to 5; writeSection closes and opens sect
			// elements so the new heading sits at that depth.
			this.writeSection(ce, 1);
		}
		else if("title02".equals(type))
		{
			this.writeSection(ce, 2);
		}
		else if("title03".equals(type))
		{
			this.writeSection(ce, 3);
		}
		else if("title04".equals(type))
		{
			this.writeSection(ce, 4);
		}
		else if("title05".equals(type))
		{
			this.writeSection(ce, 5);
		}
		else if("paragraph".equals(type))
		{
			this.writeCdataElement("para", ce.getContent());
		}
		else if("code".equals(type))
		{
			this.writeCdataElement("programlisting", ce.getContent());
		}
		else if("blockquote".equals(type))
		{
			this.writeLine("<blockquote>");
			this.writeCdataElement("para", ce.getContent());
			this.writeLine("</blockquote>");
		}
		else if("ordered_item".equals(type))
		{
			if(!this.inOrderedList)
			{
				this.writeLine("<orderedlist>");
				this.inOrderedList = true;
			}
			this.writeLine("<listitem>");
			this.writeCdataElement("para", ce.getContent());
			this.writeLine("</listitem>");
		}
		else if("unordered_item".equals(type))
		{
			if(!this.inItemizedList)
			{
				this.writeLine("<itemizedlist>");
				this.inItemizedList = true;
			}
			this.writeLine("<listitem>");
			this.writeCdataElement("para", ce.getContent());
			this.writeLine("</listitem>");
		}
		else if("image".equals(type))
		{
			// The image reference comes from the location's base name and the caption from its
			// directory; the reader reverses this by joining the caption, "/" and fileref.
			ContentLocation cl = new ContentLocation(ce);
			this.writeLine("<mediaobject><imageobject>");
			this.writeLine("<imagedata fileref=\"" + escapeAttribute(cl.getBaseName()) + "\"></imagedata>");
			this.writeLine("</imageobject>");
			this.writeCdataElement("caption", cl.getDirectory());
			this.writeLine("</mediaobject>");
		}
		else if(BookUtils.isAdmonition(type))
		{
			// The element type itself becomes the tag name, so each admonition type doubles as its
			// DocBook element.
			this.writeLine("<" + type + ">");
			this.writeCdataElement("para", ce.getContent());
			this.writeLine("</" + type + ">");
		}
		else if("dl".equals(type))
		{
			if(!this.inGlossList)
			{
				this.inGlossList = true;
				this.writeLine("<glosslist>");
			}
			
			// The content holds one entry per element: index 0 is the term and opens glossdef, and
			// each later non-empty line becomes a para. For "API\nApplication interface\n\nmore"
			// the term is "API" with two definition paras.
			String[] lines = ce.getContent().split("\n");
			this.writeLine("<glossentry>");
			
			for(int ii = 0; ii < lines.length; ii++)
			{
				if(StringUtils.isEmpty(lines[ii]))
				{
					continue;
				}
				
				if(ii == 0)
				{
					this.writeCdataElement("glossterm", lines[0]);
					this.writeLine("<glossdef>");
				}
				else
				{
					this.writeCdataElement("para", lines[ii]);
				}
			}
			this.writeLine("</glossdef></glossentry>");
		}
		else if("qna".equals(type))
		{
			if(!this.inQandaSet)
			{
				this.inQandaSet = true;
				this.writeLine("<qandaset>");
			}
			
			// Same layout as the gloss branch: index 0 is the question and each later non-empty
			// line is a para of the answer, the format the reader builds for qna elements.
			String[] lines = ce.getContent().split("\n");
			this.writeLine("<qandaentry>");
			
			for(int ii = 0; ii < lines.length; ii++)
			{
				if(StringUtils.isEmpty(lines[ii]))
				{
					continue;
				}
				
				if(ii == 0)
				{
					this.writeLine("<question>");
					this.writeCdataElement("para", lines[0]);
					this.writeLine("</question><answer>");
				}
				else
				{
					this.writeCdataElement("para", lines[ii]);
				}
			}
			this.writeLine("</answer></qandaentry>");
		}
	}
	
	
	/**
	 * Closes every open section at the target depth or deeper, then opens untitled filler sections
	 * for any skipped depth, then opens the target. From depth 1 a level 3 heading opens an
	 * anonymous sect2 and then sect3; from depth 3 a level 2 heading closes sect3 and sect2 and
	 * then opens sect2.
	 */
	private void writeSection(ChapterElement content, int level)
	{
		while(this.headingLevel >= level)
		{
			this.writer.println("</sect" + (this.headingLevel--) + ">");
		}
		
		while(this.headingLevel < (level - 1))
		{
			this.headingLevel++;
			this.writeSectionStart(this.headingLevel);
		}
		
		this.headingLevel = level;
		this.writeLine("<sect" + this.headingLevel + ">");
		this.writeCdataElement("title", content.getContent());
	}
	
	
	/**
	 * Does not touch headingLevel; writeSection raises the level before each call, so any other
	 * caller must keep the counter in step.
	 */
	public final void writeSectionStart(int level)
	{
		this.writeLine("<sect" + level + ">");
		this.writeCdataElement("title", "anonymous");
	}
	
	
	private void writeLine(String line)
	{
		this.writer.println(line);
	}
	
	
	private static String escapeAttribute(String value)
	{
		// String.valueOf turns null into "null"; the ampersand is replaced first so the entities
		// added by later replacements are not escaped again.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	
	private void writeCdataElement(String element, String content)
	{
		// a literal "]]>" would end the CDATA section early, so it is split across two sections
		String safeContent = String.valueOf(content).replace("]]>", "]]]]><![CDATA[>");
		// Content passes through String.valueOf, so null is written as the text "null"; the
		// element name is written as given without escaping.
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(element).append("><![CDATA[").append(safeContent).append("]]></").append(element).append(">");
		this.writeLine(sb.toString());
	}
	
	
	
	//	Chapter Content Reading
	//	========================================================================
	
	public List	elements;
	
	private BookSupport(InputStream file)
	{
		// The list fills during construction and stays in document order; nothing is saved until
		// saveElements.
		this.elements = new ArrayList();
		
		//	Chapter
		//	--------------------------------------------------------------------
		
		Document document = AppEnvironment.XmlDocuments.parse(file);
		// Only the first chapter element is read, and its title child marks where element scanning
		// starts.
		Element root = XmlUtils.getFirstElementByTagName(document, "chapter");
		Element title = XmlUtils.findChildByName(root, "title");
		
		this.bookChapter = new Chapter();
		// The chapter is created in memory only; it gets an id when saveElements saves it.
		this.bookChapter.setTitle(title.getTextContent());
		
		//	Gather ChapterElement
		//	--------------------------------------------------------------------
		
		this.parseSiblings(title);
	}
	
	
	/**
	 * Walks the following siblings of the given element and turns each recognised tag into one or
	 * more ChapterElements in document order. Every node that is not a text node is cast to
	 * Element, so the input is expected to hold only elements and whitespace between them;
	 * unrecognised tags are skipped.
	 */
	private void parseSiblings(Element element)
	{
		Node current = element.getNextSibling();
		while(current != null)
		{
			if(current.getNodeType() != Node.TEXT_NODE)
			{
				Element e = (Element)current;
				String tag = e.getTagName();
				
				if("para".equals(tag))
				{
					ChapterElement ce = new ChapterElement();
					ce.setType("paragraph");
					ce.setContent(e.getTextContent());
					this.elements.add(ce);
				}
				else if("programlisting".equals(tag))
				{
					ChapterElement ce = new ChapterElement();
					ce.setType("code");
					ce.setContent(e.getTextContent());
					this.elements.add(ce);
				}
				else if("blockquote".equals(tag))
				{
					ChapterElement ce = new ChapterElement();
					ce.setType("blockquote");
					Element para = XmlUtils.getFirstElementByTag(e, "para");
					ce.setContent(para.getTextContent());
					this.elements.add(ce);
				}
				else if("mediaobject".equals(tag))
				{
					ChapterElement ce = new ChapterElement();
					ce.setType("image");
					Element caption = XmlUtils.getFirstElementByTag(e, "caption");
					Element imagedata = XmlUtils.getFirstElementByTag(e, "imagedata");
					StringBuilder content = new StringBuilder();
					content.append(caption.getTextContent());
					content.append("/");
					content.append(imagedata.getAttribute("fileref"));
					ce.setContent(content.toString());
					this.elements.add(ce);
				}
				else if(tag.startsWith("sect"))
				{
					ChapterElement ce = new ChapterElement();
					// The depth is the fifth character of the tag, so "sect2" becomes "title02";
					// only single-digit depths fit this pattern.
					ce.setType("title0" + tag.charAt(4));
					Element stitle = XmlUtils.findChildByName(e, "title");
					ce.setContent(stitle.getTextContent());
					this.elements.add(ce);
					// Recursing from the section title appends the section's contents right after
					// its heading, flattening nested sections into heading, content, heading,
					// content; writeSection rebuilds the nesting from those heading types.
					this.parseSiblings(stitle);
				}
				else if("orderedlist".equals(tag))
				{
					// getElementsByTagName finds every descendant para in document order,
					// including paras of nested lists, and each becomes a separate item.
					NodeList paras = e.getElementsByTagName("para");
					for(int ii = 0; ii < paras.getLength(); ii++)
					{
						Element para = (Element)paras.item(ii);
						ChapterElement ce = new ChapterElement();
						ce.setType("ordered_item");
						ce.setContent(para.getTextContent());
						this.elements.add(ce);
					}
				}
				else if("itemizedlist".equals(tag))
				{
					NodeList paras = e.getElementsByTagName("para");
					for(int ii = 0; ii < paras.getLength(); ii++)
					{
						Element para = (Element)paras.item(ii);
						ChapterElement ce = new ChapterElement();
						ce.setType("unordered_item");
						ce.setContent(para.getTextContent());
						this.elements.add(ce);
					}
				}
				else if(BookUtils.isAdmonition(tag))
				{
					ChapterElement ce = new ChapterElement();
					ce.setType(tag);
					Element para = XmlUtils.getFirstElementByTag(e, "para");
					ce.setContent(para.getTextContent());
					this.elements.add(ce);
				}
				else if("glosslist".equals(tag))
				{
					// Each glossentry becomes one "dl" element holding the term followed by one
					// line per definition para, the format writeElement splits on line feeds.
					NodeList glossentries = e.getElementsByTagName("glossentry");
					for(int ii = 0; ii < glossentries.getLength(); ii++)
					{
						Element ge = (Element)glossentries.item(ii);
						ChapterElement ce = new ChapterElement();
						ce.setType("dl");
						String content = XmlUtils.getFirstElementByTag(ge, "glossterm").getTextContent();
						
						NodeList paras = XmlUtils.getFirstElementByTag(ge, "glossdef").getElementsByTagName("para");
						for(int jj = 0; jj < paras.getLength(); jj++)
						{
							content = content + "\n" + ((Element)paras.item(jj)).getTextContent();
						}
						ce.setContent(content);
						
						this.elements.add(ce);
					}
				}
				else if("qandaset".equals(tag))
				{
					NodeList qandas = e.getElementsByTagName("qandaentry");
					for(int ii = 0; ii < qandas.getLength(); ii++)
					{
						Element qe = (Element)qandas.item(ii);
						ChapterElement ce = new ChapterElement();
						ce.setType("qna");
						
						// Starting from null keeps the first question para free of a leading line
						// feed; later question paras and all answer paras are appended after one.
						String content = null;
						
						NodeList paras = XmlUtils.getFirstElementByTag(qe, "question").getElementsByTagName("para");
						for(int jj = 0; jj < paras.getLength(); jj++)
						{
							if(content == null)
							{
								content = ((Element)paras.item(jj)).getTextContent();
							}
							else
							{
								content = content + "\n" + ((Element)paras.item(jj)).getTextContent();
							}
						}
						
						paras = XmlUtils.getFirstElementByTag(qe, "answer").getElementsByTagName("para");
						for(int jj = 0; jj < paras.getLength(); jj++)
						{
							content = content + "\n" + ((Element)paras.item(jj)).getTextContent();
						}
						
						ce.setContent(content);
						this.elements.add(ce);
					}
				}
				else if("sidebar".equals(tag))
				{
					// Records only the position of a sidebar; no content is kept.
					ChapterElement ce = new ChapterElement();
					ce.setType("sidebar");
					this.elements.add(ce);
				}
			}
			
			current = current.getNextSibling();
		}
	}
	
	
	//	Getter
	//	--------------------------------------------------------------------
	
	public Chapter getChapter()
	{
		return this.bookChapter;
	}
	
	
	public List getElements()
	{
		return this.elements;
	}
	
	
	public void saveElements()
	{
		// The chapter is saved first so its id exists before it is copied into each element's
		// CHAPTER_ID.
		this.bookChapter.save();
		
		VersionedModel last = null;
		
		for(Iterator ii = this.elements.iterator(); ii.hasNext();)
		{
			ChapterElement ce = (ChapterElement)ii.next();
			ce.setAttribute("CHAPTER_ID", (Object)this.bookChapter.getId());
			// Same chaining as addChapterElements: each element points at the one saved just
			// before it, the first at null.
			ce.setLinkedId(last == null ? null : last.getId(), null);
			ce.save();
			
			last = ce;
		}
	}
	
	
	
	//	Export Progress
	//	========================================================================
	
	public long		totalSize;
	public int		ratePercent;
	public int		pageCount;
	public VersionedModel	item;
	
	private BookSupport(long totalSize, long processedSize)
	{
		// Sets the total first because updateProgress divides by it.
		this.totalSize = totalSize;
		this.updateProgress(processedSize);
	}
	
	
	public void updateProgress(long processedSize)
	{
		// Integer percentage, truncated: a total of 2048 with 512 processed gives 51200 / 2048 =
		// 25. A total of zero throws ArithmeticException, and processed amounts above the total
		// give values over 100.
		ratePercent = (int)((processedSize * 100) / this.totalSize);
	}
	
	
	//	Getter
	//	--------------------------------------------------------------------
	
	public VersionedModel getItem()
	{
		return this.item;
	}
	
	
	public void setItem(VersionedModel item)
	{
		this.item = item;
	}
	
	
	//	Formatted
	//	--------------------------------------------------------------------
	
	public boolean isComplete()
	{
		// Completion needs more than two toJson calls as well as 100 percent, so a job finishing
		// at once is still reported through the capped first two responses.
		if(this.pageCount > 2 && this.ratePercent >= 100)
		{
			return true;
		}
		
		return false;
	}
	
	
	public String toJson()
	{
		int rate = this.ratePercent;
		// The first two polls are capped: above 34 the first reports 33, above 67 the second
		// reports 66. With ratePercent already at 100 the three calls report 33, 66 and 100, and
		// isComplete turns true after the third.
		if(this.pageCount == 0 && this.ratePercent > 34)
		{
			rate = 33;
		}
		else if(this.pageCount == 1 && this.ratePercent > 67)
		{
			rate = 66;
		}
		
		// Counting happens after the cap check, so the cap uses the number of earlier calls.
		this.pageCount++;
		// Bytes are shown in kilobytes with one decimal and grouping: 1536000 becomes "1,500.0K",
		// with separators from the default locale.
		String size = String.format("%,.1fK", this.totalSize / 1024.0F);
		
		if(this.item == null)
		{
			return String.format("{\"size\": \"%s\", \"rate\": \"%d\"}", size, rate);
		}
		
		// The id field is added only once an item is set, so earlier polls omit it.
		return String.format("{\"size\": \"%s\", \"rate\": \"%d\", \"id\": \"%s\"}", size, rate, this.item.getId());
	}
	
	
	
	//	PDF Layout
	//	========================================================================
	
	public PdfPageLayout	layout;
	
	private BookSupport(PdfPageLayout layout)
	{
		this.layout = layout;
	}
	
	/**
	 * Appends text items and start-content markers to the layout for page headers, title pages and
	 * the first pages of chapters, parts, appendices and front and back matter. Positions come
	 * from the layout's centimetre measures through toPixels; items are only added, so calling
	 * this twice adds every item twice.
	 */
	public void buildPdfLayout()
	{
		//	Left page footer
		//	--------------------------------------------------------------------
		
		LayoutItem item = LayoutItem.create(LayoutItemType.TEXT, "left_page", "${p}   |   ${chapter}");
		this.layout.addItem(item);
		
		// Header and footer text sits this many pixels above the top margin line.
		int missingDefaultMargin = 36;
		
		// Left-page geometry: starts at the outer left margin and spans the page minus both left
		// margins. For a 17 cm page with margins of 2 and 2.5 cm the width is 12.5 cm, 12.5 *
		// 0.394 * 96 = 472.8, which truncates to 472 px.
		int left = toPixels(this.layout.getMarginOutsideLeft());
		int width = toPixels(this.layout.getWidth() - this.layout.getMarginOutsideLeft() - this.layout.getMarginInsideLeft());
		int top = toPixels(this.layout.getMarginTop());
		
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		// With a 2 cm top margin, top is 75 px (2 * 0.394 * 96 = 75.6), so the footer is placed at
		// 75 - 36 = 39 px.
		item.setProperty("top", top - missingDefaultMargin + "px");
		item.setProperty("width", width + "px");
		
		
		//	Right page header
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "right_page", "${heading}   |   ${p}");
		this.layout.addItem(item);
		
		// left and width now switch to right-page margins and keep these values for every later
		// item, including the title, chapter, part, appendix and matter pages.
		left = toPixels(this.layout.getMarginInsideRight());
		width = toPixels(this.layout.getWidth() - this.layout.getMarginOutsideRight() - this.layout.getMarginInsideRight());
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("text-align", "right");
		item.setProperty("top", top - missingDefaultMargin + "px");
		item.setProperty("width", width + "px");
		
		
		//	Title Page `Half Title`
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "half_title_page", "${title}");
		this.layout.addItem(item);
		
		item.setProperty("border-bottom-color", "rgb(0, 0, 0)");
		item.setProperty("border-bottom-style", "solid");
		item.setProperty("border-bottom-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "26pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-bottom", "5pt");
		item.setProperty("text-align", "right");
		// Both title-page items sit at twice the top margin, one with a bottom rule and one with a
		// top rule.
		item.setProperty("top", top * 2 + "px");
		item.setProperty("width", width + "px");
		
		
		//	Title Page
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "title_page", "${title}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "26pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "right");
		item.setProperty("top", top * 2 + "px");
		item.setProperty("width", width + "px");
		
		//	Title Page `Subtitle`
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "title_page", "${subtitle}");
		this.layout.addItem(item);
		
		// The subtitle goes 60 px below the title position and the edition 30 px above it.
		int t = top * 2 + 60;
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "18pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("text-align", "right");
		item.setProperty("top", t + "px");
		item.setProperty("width", width + "px");
		
		//	Title Page `Edition`
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "title_page", "${edition}");
		this.layout.addItem(item);
		
		t = top * 2 - 30;
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "12pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("text-align", "right");
		item.setProperty("top", t + "px");
		item.setProperty("width", width + "px");
		
		//	Title Page `Author`
		//	--------------------------------------------------------------------
		
		item = LayoutItem.create(LayoutItemType.TEXT, "title_page", "${author}");
		this.layout.addItem(item);

		// The author line is placed at three quarters of the page height, measured from the top.
		int h = toPixels(this.layout.getHeight() * 3.0 / 4.0);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "16pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("text-align", "right");
		item.setProperty("top", h + "px");
		item.setProperty("width", width + "px");
		
		
		
		//	Chapter Title Page
		//	--------------------------------------------------------------------
		
		int ct = top + 50;
		// The chapter title goes 50 px below the top margin, content starts co pixels below that,
		// and the page number sits 10 px under the bottom margin line; a 24 cm page with a 2 cm
		// bottom margin gives 22 * 0.394 * 96 = 832.1, so 832 + 10 = 842 px.
		int co = 200;
		int pg = toPixels(this.layout.getHeight() - this.layout.getMarginBottom()) + 10;
		
		//	Switch
		item = LayoutItem.create(LayoutItemType.START_CONTENT_HERE, "chapter_first_page");
		this.layout.addItem(item);
		
		// Marks where body content begins on a chapter's first page, at the left edge and ct + co
		// from the top.
		item.setProperty("left", "0px");
		item.setProperty("top", (ct + co) + "px");
				
		//	Number
		item = LayoutItem.create(LayoutItemType.TEXT, "chapter_first_page", "${chapter_n}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("top", top + "px");
		item.setProperty("width", width + "px");
		
		//	Title
		item = LayoutItem.create(LayoutItemType.TEXT, "chapter_first_page", "${chapter}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("top", ct + "px");
		item.setProperty("width", width + "px");
		
		//	Page number
		item = LayoutItem.create(LayoutItemType.TEXT, "chapter_first_page", "${p}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "center");
		item.setProperty("top", pg + "px");
		item.setProperty("width", width + "px");
		
		
		
		//	Part Title Page
		//	--------------------------------------------------------------------
		
		//	Switch
		item = LayoutItem.create(LayoutItemType.START_CONTENT_HERE, "part_first_page");
		// The part, appendix, front matter and back matter first pages repeat the chapter page
		// geometry; the last two have no number item.
		this.layout.addItem(item);
		
		item.setProperty("left", "0px");
		item.setProperty("top", (ct + co) + "px");
				
		//	Number
		item = LayoutItem.create(LayoutItemType.TEXT, "part_first_page", "${part_n}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("top", top + "px");
		item.setProperty("width", width + "px");
		
		//	Title
		item = LayoutItem.create(LayoutItemType.TEXT, "part_first_page", "${chapter}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("top", ct + "px");
		item.setProperty("width", width + "px");
		
		//	Page number
		item = LayoutItem.create(LayoutItemType.TEXT, "part_first_page", "${p}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "center");
		item.setProperty("top", pg + "px");
		item.setProperty("width", width + "px");
		
		
		
		//	Appendix Title Page
		//	--------------------------------------------------------------------
		
		//	Switch
		item = LayoutItem.create(LayoutItemType.START_CONTENT_HERE, "appendix_first_page");
		this.layout.addItem(item);
		
		item.setProperty("left", "0px");
		item.setProperty("top", (ct + co) + "px");
				
		//	Number
		item = LayoutItem.create(LayoutItemType.TEXT, "appendix_first_page", "${appendix_n}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("top", top + "px");
		item.setProperty("width", width + "px");
		
		//	Title
		item = LayoutItem.create(LayoutItemType.TEXT, "appendix_first_page", "${chapter}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("top", ct + "px");
		item.setProperty("width", width + "px");
		
		//	Page number
		item = LayoutItem.create(LayoutItemType.TEXT, "appendix_first_page", "${p}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "center");
		item.setProperty("top", pg + "px");
		item.setProperty("width", width + "px");
		
		
		
		//	Front matter Title Page
		//	--------------------------------------------------------------------
		
		//	Switch
		item = LayoutItem.create(LayoutItemType.START_CONTENT_HERE, "front_matter_first_page");
		this.layout.addItem(item);
		
		item.setProperty("left", "0px");
		item.setProperty("top", (ct + co) + "px");
				
		//	Title
		item = LayoutItem.create(LayoutItemType.TEXT, "front_matter_first_page", "${chapter}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("top", ct + "px");
		item.setProperty("width", width + "px");
		
		//	Page number
		item = LayoutItem.create(LayoutItemType.TEXT, "front_matter_first_page", "${p}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "center");
		item.setProperty("top", pg + "px");
		item.setProperty("width", width + "px");
		
		
		//	Back matter Title Page
		//	--------------------------------------------------------------------
		
		//	Switch
		item = LayoutItem.create(LayoutItemType.START_CONTENT_HERE, "back_matter_first_page");
		this.layout.addItem(item);
		
		item.setProperty("left", "0px");
		item.setProperty("top", (ct + co) + "px");
				
		//	Title
		item = LayoutItem.create(LayoutItemType.TEXT, "back_matter_first_page", "${chapter}");
		this.layout.addItem(item);
		
		item.setProperty("border-top-color", "rgb(0, 0, 0)");
		item.setProperty("border-top-style", "solid");
		item.setProperty("border-top-width", "1pt");
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothicExtraBold");
		item.setProperty("font-size", "22pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("top", ct + "px");
		item.setProperty("width", width + "px");
		
		//	Page number
		item = LayoutItem.create(LayoutItemType.TEXT, "back_matter_first_page", "${p}");
		this.layout.addItem(item);
		
		item.setProperty("color", "rgb(0, 0, 0)");
		item.setProperty("font-family", "NanumGothic");
		item.setProperty("font-size", "10pt");
		item.setProperty("left", left + "px");
		item.setProperty("line-height", "1.5em");
		item.setProperty("padding-top", "5pt");
		item.setProperty("text-align", "center");
		item.setProperty("top", pg + "px");
		item.setProperty("width", width + "px");
	}
	
	// centimeters to inches, then inches to pixels at 96 dpi
	private static int toPixels(double centimeters)
	{
		// 0.394 approximates inches per centimetre, and the cast truncates toward zero: 2.54 cm
		// gives 2.54 * 0.394 * 96 = 96.07, so 96 px.
		return (int)(centimeters * 0.394f * 96);
	}
	
	
	//	File Upload
	//	========================================================================
	
	private static final String	CRLF = "\r\n";
	/**
	 * Every boundary line starts with this prefix, and the closing boundary also ends with it.
	 */
	private static final String	BOUNDARY_PREFIX = "--";
	
	public BufferedOutputStream	output = null;
	public String					boundary = null;
	
	private BookSupport(OutputStream out, String boundary)
	{
		if(out == null)
		{
			throw new IllegalArgumentException("Output stream is required.");
		}
		
		if(boundary == null || boundary.length() == 0)
		{
			throw new IllegalArgumentException("Boundary stream is required.");
		}
		
		// Wrapping in a buffer means bytes reach the caller's stream only on the flush that ends
		// each part or on finish.
		this.output = new BufferedOutputStream(out);
		this.boundary = boundary;
	}
	
	
	
	//	Field
	//	--------------------------------------------------------------------
	
	public void writeBooleanField(String name, boolean field) throws IOException
	{
		// Gives "true" or "false"; all typed field writers go through writeFormField with the
		// value's plain string form.
		this.writeFormField(name, new Boolean(field).toString());
	}
	
	
	public void writeDoubleField(String name, double field) throws IOException
	{
		this.writeFormField(name, Double.toString(field));
	}
	
	
	public void writeFloatField(String name, float field) throws IOException
	{
		this.writeFormField(name, Float.toString(field));
	}
	
	
	public void writeLongField(String name, long field) throws IOException
	{
		this.writeFormField(name, Long.toString(field));
	}
	
	
	public void writeIntField(String name, int field) throws IOException
	{
		this.writeFormField(name, Integer.toString(field));
	}
	
	
	public void writeShortField(String name, short field) throws IOException
	{
		this.writeFormField(name, Short.toString(field));
	}
	
	
	public void writeCharField(String name, char field) throws IOException
	{
		this.writeFormField(name, new Character(field).toString());
	}
	
	
	/**
	 * Writes one part: "--" and the boundary, CRLF, the Content-Disposition header, a blank line,
	 * the value and a closing CRLF. A null value is sent as an empty string; getBytes uses the
	 * platform default charset for header and value alike.
	 */
	public void writeFormField(String name, String field) throws IOException
	{
		if(name == null)
		{
			throw new IllegalArgumentException("Name cannot be null or empty.");
		}
		if(field == null)
		{
			field = "";
		}
		
		this.output.write(BookSupport.BOUNDARY_PREFIX.getBytes());
		this.output.write(this.boundary.getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.write(("Content-Disposition: form-data; name=\"" + name + "\"").getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.write(field.getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		// Flushing after each part pushes it into the underlying stream before the next part
		// starts.
		this.output.flush();
	}
	
	
	
	//	File
	//	--------------------------------------------------------------------
	
	public void writeFileField(String name, String contentType, File file) throws IOException
	{
		if(file == null)
		{
			throw new IllegalArgumentException("File cannot be null.");
		}
		
		if(!file.exists())
		{
			throw new IllegalArgumentException("File does not exist.");
		}
		
		if(file.isDirectory())
		{
			throw new IllegalArgumentException("File cannot be a directory.");
		}
		
		// The canonical path, not just the file's name, becomes the filename sent in the part
		// header.
		String fileName = file.getCanonicalPath();
		InputStream fileStream = new BufferedInputStream(new FileInputStream(file));
		
		try
		{
			this.writeFileStream(name, contentType, fileName, fileStream);
		}
		finally
		{
			// The stream is closed here even when writing fails; writeFileStream also closes it,
			// and closing a file stream that is already closed has no effect.
			fileStream.close();
		}
	}
	
	
	/**
	 * Same part layout as writeFormField, plus an optional Content-Type header; the body is copied
	 * raw in 1024-byte chunks until end of stream, and the input stream is closed afterwards.
	 */
	public final void writeFileStream(String name, String contentType, String fileName, InputStream in) throws IOException
	{
		if(in == null)
		{
			throw new IllegalArgumentException("Input stream cannot be null.");
		}
		
		if(fileName == null || fileName.length() == 0)
		{
			throw new IllegalArgumentException("File name cannot be null or empty.");
		}
		
		this.output.write(BookSupport.BOUNDARY_PREFIX.getBytes());
		this.output.write(this.boundary.getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + '"').getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		
		// Without a content type the header is left out, and the blank line below follows the
		// Content-Disposition header directly.
		if(contentType != null)
		{
			this.output.write(("Content-Type: " + contentType).getBytes());
			this.output.write(BookSupport.CRLF.getBytes());
		}
		
		this.output.write(BookSupport.CRLF.getBytes());
		
		byte[] buffer = new byte[1024];
		int bytes;
		
		while((bytes = in.read(buffer, 0, buffer.length)) != -1)
		{
			this.output.write(buffer, 0, bytes);
		}
		
		try
		{
			// A failure to close the input is ignored so a part that was fully copied is not
			// reported as failed.
			in.close();
		}
		catch(Exception e)
		{
		}
		
		// This CRLF ends the part body; the next boundary line or finish follows it.
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.flush();
	}
	
	
	private static void noop()
	{
	}
	
	
	
	//	Close
	//	--------------------------------------------------------------------
	
	public void finish() throws IOException
	{
		// Writes the closing delimiter "--boundary--" and closes the buffer, which also closes the
		// wrapped stream, so no part can be added afterwards.
		this.output.write(BookSupport.BOUNDARY_PREFIX.getBytes());
		this.output.write(this.boundary.getBytes());
		this.output.write(BookSupport.BOUNDARY_PREFIX.getBytes());
		this.output.write(BookSupport.CRLF.getBytes());
		this.output.flush();
		this.output.close();
	}
	
	
	
	//	Getter
	//	--------------------------------------------------------------------
	
	public String getBoundary()
	{
		return this.boundary;
	}
	
	
	
	//	Utility
	//	--------------------------------------------------------------------
	
	private static URLConnection openPostConnection(URL url) throws IOException
	{
		// POST is set only when the connection is HTTP; other URL types keep their own defaults.
		URLConnection con = url.openConnection();
		
		if(con instanceof HttpURLConnection)
		{
			HttpURLConnection httpConnection = (HttpURLConnection)con;
			httpConnection.setRequestMethod("POST");
		}
		
		// Output must be enabled before the connection is opened so the multipart body can be
		// written to it.
		con.setDoInput(true);
		con.setDoOutput(true);
		
		return con;
	}
	
	
	private static String generateBoundary()
	{
		// Twenty dashes followed by the current time in milliseconds as hexadecimal; two calls in
		// the same millisecond return the same boundary.
		return "--------------------" + Long.toString(System.currentTimeMillis(), 16);
	}
	
	
	private static String multipartContentType(String boundary)
	{
		// Header value announcing the boundary; it must match the one the writer puts between
		// parts.
		return "multipart/form-data; boundary=" + boundary;
	}

	
	//	Region
	//	========================================================================
	
	//	Whole region
	//	--------------------------------------------------------------------
	
	public Collection		items;

	private BookSupport(Collection items)
	{
		// This constructor fills only items; the paging fields stay at zero.
		this.items = items;
	}
	
	
	//	Page region
	//	--------------------------------------------------------------------
	
	public int				totalCount;
	public int				currentPage;
	public int				pageSize;
	public int				pageTotal;
	public int				rowCounter;
	public int				remainingOnPage;
	public Map				params;
	
	private BookSupport(Collection items, int totalCount, int currentPage, int pageSize)
	{
		this.items = items;
		this.totalCount = totalCount;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		// Ceiling division: 25 items at 10 per page give 2 and then 3 after the remainder check. A
		// pageSize of zero throws ArithmeticException.
		this.pageTotal = totalCount / pageSize;
		if(totalCount % pageSize != 0)
		{
			this.pageTotal++;
		}
		// Items from the start of the current page to the end: 25 items, size 10, page 3 give 25 -
		// 20 = 5; on page 1 it is the whole total, not capped at the page size.
		this.remainingOnPage = totalCount - (pageSize * (currentPage - 1));
	}
	
	
	//	Getter
	//	--------------------------------------------------------------------
	
	public Collection getItems()
	{
		return this.items;
	}
	
	
	public int getCount()
	{
		// A null collection counts as empty.
		if(this.items == null)
		{
			return 0;
		}
		
		return this.items.size();
	}
	
	
	public int getTotalCount()
	{
		return this.totalCount;
	}
	
	
	public int getCurrentPage()
	{
		return this.currentPage;
	}
	
	
	public int getPageSize()
	{
		return this.pageSize;
	}
	
	
	public int getPageTotal()
	{
		return this.pageTotal;
	}
	
	
	public int takeRemainingOnPage()
	{
		// Returns the value before decrementing, so successive calls from 5 give 5, 4, 3 and so
		// on.
		return this.remainingOnPage--;
	}
	
	
	public int computePageTotal()
	{
		// Same ceiling as the constructor, recomputed from the getters on each call.
		return (this.getTotalCount() / this.getPageSize()) + (this.getTotalCount() % this.getPageSize() != 0 ? 1 : 0);
	}

	
	public final int pageCountFor(int pageGroupSize)
	{
		// One-based number of the group of pageGroupSize page links holding the current page: page
		// 12 with groups of 10 gives 1 + 11 / 10 = 2.
		return (1 + (this.getCurrentPage() - 1) / pageGroupSize);
	}
	
	
	public int firstIndexOnPage(int groupSize)
	{
		// First page number in the current group: group 2 with size 10 gives (2 - 1) * 10 + 1 =
		// 11.
		return ((pageCountFor(groupSize) - 1) * groupSize) + 1;
	}
	
	
	public int itemsOnPage(int groupSize)
	{
		// Last page number shown in the current group: with 25 pages and groups of 10, page 12
		// gives 20 because pages follow the group, and page 23 gives 25, the total.
		int count = isLastPartial(groupSize) ? pageCountFor(groupSize) * groupSize : computePageTotal();
		
		return count;
	}
	
	
	public boolean hasMultiplePages(int groupSize)
	{
		// True whenever the current page lies beyond the first group, meaning there is an earlier
		// group to go back to.
		if(pageCountFor(groupSize) > 1)
		{
			return true;
		}
		
		return false;
	}
	
	
	public boolean isLastPartial(int groupSize)
	{
		// True when pages remain after the current group: with 25 pages and groups of 10, group 2
		// ends at 20, 20 - 25 is negative, so true; group 3 ends at 30, so false.
		if(pageCountFor(groupSize) * groupSize - computePageTotal() < 0)
		{
			return true;
		}
		
		return false;
	}
	
	
	//	Row classes
	//	--------------------------------------------------------------------
	
	public String nextRowClass()
	{
		// The counter rises before the check, so the first call returns "odd", the second "even",
		// and so on.
		this.rowCounter++;
		if(this.rowCounter % 2 == 0)
		{
			return "even";
		}
		
		return "odd";
	}
	
	
	public String currentRowClass()
	{
		// Reads the same counter without advancing it, repeating the class from the last
		// nextRowClass call; before any call it returns "even".
		if(this.rowCounter % 2 == 0)
		{
			return "even";
		}
		
		return "odd";
	}
	
	
	//	Paging related
	//	--------------------------------------------------------------------
	
	public void setParams(Map map)
	{
		this.params = map;
	}
	
	
	public String toQueryString()
	{
		// No params set gives an empty string, not a lone separator.
		if(this.params == null)
		{
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		Iterator iterator = this.params.entrySet().iterator();
		while(iterator.hasNext())
		{
			if(sb.length() > 0)
			{
				sb.append("&");
			}
			
			Map.Entry entry = (Map.Entry)iterator.next();
			// Keys must be Strings; keys and values are joined without URL encoding, in the map's
			// iteration order, and a null value becomes the text "null".
			sb.append(((String)entry.getKey()) + "=" + entry.getValue());
		}
		
		return sb.toString();
	}
}
