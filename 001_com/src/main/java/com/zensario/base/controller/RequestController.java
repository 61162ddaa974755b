/*
 * Serves as the base for request controllers: bind stores the request and response, and dispatch
 * invokes a public no-argument method chosen from the path's second segment, or load for classes
 * marked RuntimeMarker, optionally inside a transaction, and falls back to missing, which forwards
 * to a JSP. Subclass methods then read path segments, parameters, a JSON body or multipart fields
 * through the helpers, and answer with text, JSON, files, redirects or error statuses. Text output
 * goes through one lazily created writer that sets an HTML content type only if none was set
 * first. bind has to come before dispatch and every helper.
 */
package com.zensario.base.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.binding.MapBinder;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebBean;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.json.JsonStreamer;
import com.zensario.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.text.StringEscapeUtils;

public abstract class RequestController {

	/**
	 * Used only to log, at fine level, client disconnects and plain I/O failures while sending
	 * bytes or files.
	 */
	private Logger logger = Logger.getLogger(RequestController.class.getName());
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	private PrintWriter writer;
	/**
	 * Split path whose first element is empty, so segment pos lives at index pos+1; dispatch fills
	 * it from its path argument, otherwise getPathSegment builds it from the servlet path.
	 */
	private String[] pathSegments;
	/**
	 * Parsed request body, cached because the request reader can be consumed only once.
	 */
	private JsonNode jsonBody;


	/*
	 * PUBLIC API
	 */

	public final void bind( HttpServletRequest request, HttpServletResponse response ) {
		// Must run before dispatch or any helper, since they all read these two fields.
		this.request = request;
		this.response = response;
	}

	/**
	 * Lets the checked reflection exceptions and the ServletException below leave dispatch without
	 * being declared.
	 */
	@SneakyThrows
	public final void dispatch( String path ) {
		try {
			Method method;
			Class controllerClass = getClass();
			// Classes marked RuntimeMarker always run load whatever the path, and leave
			// pathSegments null for getPathSegment to fill later.
			if( controllerClass.isAnnotationPresent(RuntimeMarker.class))
				method = controllerClass.getMethod("load");
			else {
				// For /r/foo/bar this gives the segments "", "foo" and "bar".
				pathSegments = path.replaceAll("/r/", "/").split("/");
				String methodname = ControllerRegistry.resolveMethodName( path );
				// getMethod finds only public no-argument methods, inherited ones included;
				// /r/orders/list_all resolves to listAll and /r/orders to load.
				method = getClass().getMethod(methodname);
			}
			if( method.isAnnotationPresent(QueryTimeout.class)) {
				// The annotation's timeout value is passed to RequestContext.setRevisionNumber
				// before the method runs.
				RequestContext.setRevisionNumber( method.getAnnotation(QueryTimeout.class).timeout());
			}
			// Methods carrying NoTransaction run between begin and commit; any Throwable,
			// including the InvocationTargetException that wraps the method's own exception, rolls
			// back and is rethrown as ServletException, and end runs in every case.
			if( method.isAnnotationPresent(NoTransaction.class)) {
				TransactionManager tx = RequestContext.getTransaction();
				try {
					tx.begin();
					method.invoke(this);
					tx.commit();
				} catch( Throwable e ) {
					tx.rollback();
					throw new ServletException( e );
				} finally {
					tx.end();
				}
			} else {
				// Here an exception from the method propagates wrapped in
				// InvocationTargetException, with no transaction handling.
				method.invoke(this);
			}
		} catch( NoSuchMethodException e ) {
			// Only a method not found in the controller comes here; an unregistered first segment
			// makes createController return null instead.
			missing();
		}
	}

	public void load() {
	}

	public void missing() {
		// Keeps at most two segments of the servlet path: /r/foo/bar/baz gives /foo/bar, forwarded
		// as /foo/bar.jsp, and /r/foo gives /foo.jsp.
		String path = request.getServletPath().replaceFirst("^/r/", "/");
		int p = path.indexOf('/',1);
		if( p != -1 )
			p = path.indexOf('/',p+1);
		if( p != -1 )
			path = path.substring(0,p);
		forward( path+".jsp");
	}



	/*
	 * HTTP REQUEST
	 */

	public final User getUser() {
		// request.getSession() creates a session when none exists; null means no user attribute is
		// stored.
		return (User) request.getSession().getAttribute("user");
	}

	protected final String getUserId() {
		User user = getUser();
		if( user == null )
			return "unknown";
		return user.getUserid();
	}

	public final HttpSession getSession() {
		return request.getSession();
	}

	public final String getPathSegment( int pos ) {
		if( pathSegments == null )
			pathSegments = request.getServletPath().replaceFirst("^/r/", "/").split("/");
		// With segments "", "foo", "bar" the length is 3, so pos 1 returns "bar" while pos 2 fails
		// this check and returns null; blank segments also return null.
		if( pathSegments.length < 2 + pos )
			return null;
		String segment = pathSegments[pos+1];
		return StringUtils.isBlank(segment) ? null : segment;
	}

	protected final int getPathInt( int pos, int defaultValue ) {
		String value = getPathSegment(pos);
		// Only a missing or blank segment yields the default; a non-numeric one throws
		// NumberFormatException.
		return value==null ? defaultValue : Integer.parseInt(value);
	}

	protected final boolean isPathFlag( int pos ) {
		String value = getPathSegment(pos);
		return "true".equals(value);
	}

	protected final String getPathSegment( int pos, String defaultValue ) {
		String value = getPathSegment(pos);
		return value == null ? defaultValue : value;
	}

	protected String getParameter( String name ) {
		String val = request.getParameter(name);
		// Blank values, empty or whitespace only, count as absent; every typed getter below goes
		// through this overridable method, so they fall back to their defaults for blank input
		// too.
		return StringUtils.isBlank(val) ? null : val;
	}

	protected final String getEscapedParameter( String name, boolean x ) {
		String val = getParameter(name);
		return val != null ? StringEscapeUtils.escapeHtml4(val) : null;
	}

	protected final String getParameter( String name, String defaultValue ) {
		String val = getParameter(name);
		return StringUtils.isBlank(val) ? defaultValue : val;
	}

	protected final int getInt( String name ) {
		return getInt(name,0);
	}

	protected final int getInt( String name, int defaultValue ) {
		String value = getParameter(name);
		return value==null ? defaultValue : Integer.parseInt(value);
	}

	protected final long getLong( String name ) {
		return getLong(name,0);
	}

	protected final long getLong( String name, long defaultValue ) {
		String value = getParameter(name);
		if (value == null)
			return defaultValue;
		return Long.parseLong(value);
	}

	protected final double getDouble( String name ) {
		String value = getParameter(name);
		if( value == null )
			return 0;
		return Double.parseDouble(value);
	}

	protected final boolean getBoolean( String name ) {
		String value = getParameter(name);
		// Only the exact lowercase "true" is true; "TRUE", "1" or "on" give false.
		return "true".equals(value);
	}

	protected final String[] getParameterValues( String name ) {
		String[] values = request.getParameterValues(name);
		// An absent parameter gives an empty array, so callers can loop without a null check.
		return values != null ? values : ArrayUtils.EMPTY_STRING_ARRAY;
	}

	protected final JsonObject getJsonObject() {
		// Throws ClassCastException if the body parses to another node kind than the one asked
		// for.
		return (JsonObject)parseJsonBody();
	}

	protected final JsonArray getJsonArray() {
		return (JsonArray)parseJsonBody();
	}

	private JsonNode parseJsonBody() {
		if( jsonBody == null ) {
			try {
				StringBuilder sb = new StringBuilder();
				BufferedReader in = request.getReader();
				// readLine drops line terminators, so the lines are joined without separators
				// before parsing.
				for( String line; (line=in.readLine())!=null; ) {
					sb.append(line);
				}
				JsonParser parser = new JsonParser(sb.toString());
				jsonBody = parser.parse();
			} catch( Exception e ) {
				throw new RuntimeException(e);
			}
		}
		return jsonBody;
	}

	protected final String getKeyword() {
		// q_keyword wins over keyword; StringUtils.trim returns null when neither is set.
		String keyword = getParameter("q_keyword");
		if( keyword == null )
			keyword = getParameter("keyword");
		return StringUtils.trim(keyword);
	}

	protected final <M> M bindBean( Class<M> type, String name, M defaultValue ) {
		// This form goes through the static MapBinder.bind with a fallback value, while the
		// two-argument form creates a MapBinder and calls create.
		return MapBinder.bind( type, WebUtils.getIndexedParams( request, name ), defaultValue );
	}

	protected final <M> M bindBean( Class<M> type, String name ) {
		return new MapBinder().create( type, WebUtils.getIndexedParams( request, name ) );
	}



	/*
	 * HTTP RESPONSE
	 */

	protected final void write( StringBuilder sb ) {
		if( sb == null )
			return;
		writeText( sb.toString() );
	}

	protected final void write( HtmlBuilder builder ) {
		writeText( builder.toString() );
	}

	protected final void write( WebBean component ) {
		if( component == null )
			return;
		try {
			writeText( component.toString() );
		} catch( Throwable e ) {
			StringWriter sw = new StringWriter();
			e.printStackTrace( new PrintWriter( sw ) );
			// A failing toString is shown inline as a stack trace in a pre block rather than
			// thrown, so the rest of the response is still written.
			writeText( "<pre class=\"code\">"+sw.toString()+"</pre>" );
		}
	}

	protected final void write( WebComponent component ) {
		writeText( component.getText() );
	}

	protected final void writeText( String text ) {
		if( text == null )
			return;
		ensureWriter();
		int len = text.length();
		// large texts are written and flushed in chunks
		if( len > 10000 ) {
			char buf[] = text.toCharArray();
			for( int idx=0; idx<len; idx+=10000 ) {
				writer.write( buf, idx, Math.min(10000,len-idx) );
				writer.flush();
			}
		} else {
			writer.write( text );
			writer.flush();
		}
	}

	protected final void write( Integer intValue ) {
		ensureWriter();
		// Unlike writeText this does not flush.
		writer.write( intValue.toString() );
	}

	protected final void writeBytes( byte[] bytes ) {
		try {
			// The servlet API allows only one of getOutputStream and getWriter per response, so
			// this cannot follow the text writers in the same response.
			ServletOutputStream out = response.getOutputStream();
			out.write( bytes );
		}  catch( Exception e ) {
			Throwable cause = ExceptionUtils.getRootCause(e);
			// A SocketException root cause, as when the client has gone away, is only logged;
			// other failures are rethrown unchecked.
			if( cause instanceof SocketException )
				logger.fine( cause.toString() );
			else
				throw new RuntimeException( e );
		}
	}

	protected final void write( Consumer<HtmlBuilder> block ) {
		HtmlBuilder h = new HtmlBuilder();
		block.accept(h);
		write(h);
	}

	protected final void writeCss( String text ) {
		// The type is set before writeText so ensureWriter keeps it instead of falling back to
		// HTML; writeJson and writeJsonStream follow the same order.
		response.setContentType("text/css; charset=UTF-8");
		writeText( text );
	}

	protected final void writeJsonObject( Consumer<JsonObject> block ) {
		JsonObject object = new JsonObject();
		block.accept(object);
		writeJson(object);
	}

	protected final void writeJsonArray( Consumer<JsonArray> block ) {
		JsonArray array = new JsonArray();
		block.accept(array);
		writeJson(array);
	}

	protected final void writeJson( JsonNode node ) {
		response.setContentType("application/json; charset=UTF-8");
		writeText( node.toJson() );
	}

	private void ensureWriter() {
		if( writer == null ) {
			// HTML is the default only when no type was set before the first write; the writer is
			// then reused for the rest of the request.
			if( StringUtils.isBlank( response.getContentType() ) )
				response.setContentType("text/html; charset=UTF-8");
			try {
				writer = response.getWriter();
			} catch( IOException e ) {
				throw new RuntimeException( e );
			}
		}
	}

	protected final void writeError( Throwable throwable ) {
		Throwable cause = ExceptionUtils.getRootCause(throwable);
		if( cause == null )
			cause = throwable;
		// The root cause, or the throwable itself when it has none, is HTML-escaped so its text
		// shows literally inside the error block.
		writeText("<div class=\"error\"><p>"+StringEscapeUtils.escapeHtml4(cause.toString())+"</p></div>");
	}

	protected final void forward( String path ) {
		try {
			RequestDispatcher dispatcher = request.getRequestDispatcher(path);
			dispatcher.forward(request, response);
		} catch( Exception e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void sendRedirect( String path ) {
		try {
			response.sendRedirect(path);
		} catch( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void sendClientRedirect( String action, boolean reload ) {
		// Sets custom send_to and reload headers rather than an HTTP redirect status; addHeader
		// appends, so repeated calls add duplicate headers.
		addSendToHeader( action );
		if( reload ) {
			response.addHeader("reload", "true");
		}
	}

	protected final void addSendToHeader( String action ) {
		response.addHeader("send_to", action );
	}

	protected final void sendFileAttachment( File file ) {
		String name = file.getName();
		ServletContext context = request.getSession().getServletContext();
		// The MIME type comes from the servlet context by file name, with octet-stream when it
		// knows none.
		String mimeType = context.getMimeType(name);
		response.setContentType( (mimeType!=null) ? mimeType : "application/octet-stream" );
		response.setContentLength( (int)file.length() );
		response.setHeader( "Content-Disposition", "attachment; filename=\"" + name + "\"" );
		streamFile(file);
	}

	protected final void sendImage( File file ) {
		sendImage(file,false);
	}

	protected final void sendImage( File file, boolean delete) {

		// A null or missing file sends nothing at all; otherwise the type is always image/png and
		// the file is deleted after streaming only when delete is true.
		if( file == null || !file.exists() )
			return;
		response.setContentType("image/png");
		streamFile(file);
		if( delete && file != null )
			file.delete();
	}

	protected final void streamFile( File file ) {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream( new FileInputStream( file ) );
			byte buf[] = new byte[4096];
			ServletOutputStream out = response.getOutputStream();
			for( int bytes; (bytes=in.read(buf)) != -1; ) {
				out.write( buf, 0, bytes );
				out.flush();
			}
		} catch( Exception e ) {
			Throwable cause = ExceptionUtils.getRootCause(e);
			if( cause == null ) cause = e;
			if( cause instanceof SocketException ) {
				logger.fine( cause.toString()+" File download is cancled "+file.getName() );
			} else if( cause.getClass() == IOException.class ) {
				logger.fine( cause.toString()+" File download is failed "+file.getName() );
			} else throw new RuntimeException( e );
		} finally {
			StreamUtils.closeAll(in);
		}
	}

	protected final void sendFile( String contentName, File file, Long size ) {
		sendFile(contentName,file,"application/octet-stream",size);
	}

	protected final void sendFile( String contentName, File file, String contentType, Long size ) {
		response.setContentType( contentType );
		String cacheControl = response.getHeader( "Cache-Control" );
		// A Cache-Control header set earlier is kept; the default is added only when none exists.
		if( cacheControl == null ) {
			response.setHeader( "Cache-Control", "must-revalidate, post-check=0, pre-check=0" );
		}
		String disposition = WebUtils.getContentDisposition( contentName, request );
		response.setHeader( "Content-Disposition", disposition );
		// Content-Length is taken from size as given, not from the file.
		response.setHeader( "Content-Length", String.valueOf(size) );
		streamFile(file);
	}

	public final void sendUpload( Upload upload ) {
		if( upload == null ) {
			sendNotFound();
			return;
		}
		sendFile( upload.getName(), upload.getFile(), upload.getContentType(), upload.getSize() );
	}

	protected final void sendBadRequest() {
		try {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
		} catch( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void sendUnauthorized() {
		try {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		} catch( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void sendNotFound() {
		try {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final boolean isPost() {
		return request.getMethod().equalsIgnoreCase("POST");
	}

	protected final Map<String,String> getParameterMap() {
		// Multipart bodies are parsed with commons-fileupload and only form fields are kept, file
		// items are skipped and a repeated field name keeps its last value; otherwise getParameter
		// gives the first value of each name.
		if( ServletFileUpload.isMultipartContent( request ) )
			return parseMultipart();
		Map<String,String> map = new HashMap<>();
		Enumeration<String> names = request.getParameterNames();
		for( String name; names.hasMoreElements(); ) {
			name = names.nextElement();
			map.put( name, request.getParameter( name ) );
		}
		return map;
	}

	private Map<String,String> parseMultipart() {
		Map<String,String> map = new HashMap<>();
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		try
		{
			FileItem item;
			for( Iterator iter=upload.parseRequest( request ).iterator(); iter.hasNext(); ) {
				item = (FileItem)iter.next();
				if( item.isFormField() ) {
					map.put( item.getFieldName(), item.getString("UTF-8") );
				}
			}
		} catch( Exception e ) {
			throw new RuntimeException( e );
		}
		return map;
	}

	protected final String describeParameters() {
		StringBuilder sb = new StringBuilder();
		// Builds text like {a: 1, b: x;y, password: ****}: values of one name are joined by
		// semicolons, any name containing "password" has each value masked, and no parameters give
		// {}.
		Enumeration pnames = request.getParameterNames();
		for( String name; pnames.hasMoreElements(); ) {
			name = (String)pnames.nextElement();
			String[] values = request.getParameterValues( name );
			if( values != null ) {
				if( sb.length() == 0 ) sb.append( "{" );
				else sb.append( ", " );
				sb.append( name + ": " );
				for( int n=0; n<values.length; n++ ) {
					if( n != 0 ) sb.append( ";" );
					if( name.contains( "password" ) )
						sb.append( "****" );
					else
						sb.append( values[n] );
				}
			}
		}
		if( sb.length() == 0 ) sb.append( "{" );
		sb.append( "}" );
		return sb.toString();
	}

	protected final void setJsonMessage( String message ) {
		// setJsonMessage and setJsonResult both use setHeader on X-JSON, so whichever runs last
		// replaces the other.
		response.setHeader("X-JSON", String.format("{\"msg\": \"%s\"}", message));
	}

	protected final void setJsonResult( String result ) {
		response.setHeader("X-JSON", "{\"result\": \""+result+"\"}");
	}

	protected final void sendDownload( Upload upload ) {
		try {
			if( upload == null ) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			// A null upload answers 404; otherwise the escaped name goes into Content-Disposition
			// and RangeFileSender streams the file.
			response.setHeader( "Content-Disposition", "filename=\""+upload.getEscapedName(EscapeMode.TRUE)+"\"" );
			new RangeFileSender().send( this.request, this.response, true, upload.getFile() );
		} catch( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void sendFileResource( File file ) {
		new RangeFileSender().send( request, response, true, file );
	}

	protected final void writeJsonStream( Consumer<JsonStreamer> consumer ) {
		response.setContentType("application/json; charset=UTF-8");
		try {
			// Uses response.getWriter directly, bypassing the cached writer, so the content type
			// line above must stay before it.
			consumer.accept(new JsonStreamer(response.getWriter()));
		} catch ( IOException e ) {
			throw new RuntimeException( e );
		}
	}

	protected final void setLastModified( long millis ) {
		// millis is milliseconds since the epoch, formatted in the HTTP date format from WebUtils.
		response.setHeader( "Last-Modified", WebUtils.getHttpDateFormat().format( new Date(millis) ) );
	}

	/*
	 * The same members under the names that the other part's controllers call
	 */

	protected final <M> M bindRequestWithPrefix( Class<M> beanClass, String prefix ) {
		// These aliases only delegate; writeDocument and writeComponent(WebComponent) also skip
		// null arguments, and sendImageKeep never deletes the file.
		return bindBean( beanClass, prefix );
	}

	protected final void writeBuffer( StringBuilder sb ) {
		write( sb );
	}

	protected final void writeDocument( HtmlBuilder document ) {
		if( document != null )
			write( document );
	}

	protected final void writeComponent( WebComponent component ) {
		if( component != null )
			write( component );
	}

	protected final void writeComponent( WebBean component ) {
		write( component );
	}

	protected final void redirect( String url ) {
		sendRedirect( url );
	}

	protected final void sendAttachment( File file ) {
		sendFileAttachment( file );
	}

	protected final void sendImageKeep( File file ) {
		sendImage( file, false );
	}

	protected final void downloadFileWithType( String name, File file, String type, Long size ) {
		sendFile( name, file, type, size );
	}

	protected final String dumpParameters() {
		return describeParameters();
	}

	protected final void write3( WebBean component ) {
		write( component );
	}
}
