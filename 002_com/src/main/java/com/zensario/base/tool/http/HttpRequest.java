/*
 * Holds two separate sets of helpers. An instance keeps a URL, request headers and form
 * parameters, and each internal openConnection call opens a new connection and posts the encoded
 * parameters. The caller can then read a header, read the body as text, or download the body to a
 * file while an AtomicInteger tracks the percentage done. The static methods look up tables and
 * columns in the DatabaseSchema from SchemaManager. They also convert strings to the Java type
 * that matches a column's JDBC type.
 */
package com.zensario.base.tool.http;

import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.schema.Column;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.util.AppUtils;
import com.zensario.model.IntHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class HttpRequest {

	private String url;
	
	private Map headers;
	
	private Map params;
	
	/**
	 * Percentage of the current download; held in an AtomicInteger so another thread can poll
	 * getProgress while download is running.
	 */
	private AtomicInteger progress;
	
	/**
	 * Connection cached by getHeader and replaced by download; readText does not use it and opens
	 * its own.
	 */
	private URLConnection connection;
	
	public HttpRequest(String url) {
		headers = new HashMap();
		params = new HashMap();
		progress = new AtomicInteger();
		this.url = url;
	}
	
	private void setHeader(String key, String value) {
		this.headers.put(key, value);
	}
	
	public final void addParam(String key, String value) {
		this.params.put(key, value);
	}
	
	public final String getHeader(String name) {
		try {
			// The first call opens and caches a connection, which already sends the parameters.
			// Later calls reuse it, so all headers come from that one response.
			if(connection == null)	connection = openConnection();
			
			return connection.getHeaderField(name);
			
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private StringBuilder readBody() {
		return readText("UTF-8");
	}
	
	private StringBuilder readText(String charset) {
		BufferedReader br = null;
		
		try {
			URLConnection conn = openConnection();
			
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));  
			String line;  
			StringBuilder sb = new StringBuilder();  
			while ((line = br.readLine()) != null) {  
				// Each line gets a \n appended, so CRLF endings become \n and a non-empty body
				// always ends with one; for example, a\r\nb is returned as a\nb\n.
				sb.append(line + "\n");   
			}
			return sb;
			
		}catch(Exception e) {
			throw new RuntimeException(e);
			
		}finally {
			AppUtils.configHelper.closeAll(br);
		}
	}
	
	public final void download(File f) {
		try {
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			try {
				connection = openConnection();
				bis = new BufferedInputStream(connection.getInputStream());
				bos = new BufferedOutputStream(new FileOutputStream(f));
				// The size comes from the Content-Length header. When the header is absent,
				// parsing null throws a NumberFormatException and the download fails wrapped in a
				// RuntimeException.
				long fileSize = new Long(connection.getHeaderField("Content-Length"));
				long read = 0;
				final int LENGTH = 1024;  
				byte[] buffer = new byte[LENGTH];
				int length = 0;
				while ((length = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, length);  
					read += length;  
					// Progress is bytes read times 100 divided by the size, computed in long so
					// large files do not overflow int; 512 of 2048 bytes gives 25.
					progress.set((int) ((read * 100) / fileSize));
				}
				// Set to 100 after the loop, so a finished download reports complete even when the
				// bytes read and the declared size differ.
				progress.set(100);
				
			}finally {
				AppUtils.configHelper.closeAll(bis, bos);
			}
			
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public final int getProgress() {
		// Capped at 100, since the running percentage can go past it when more bytes arrive than
		// Content-Length declared.
		return Math.min(100, progress.get());
	}
	
	private URLConnection openConnection() throws IOException {
		// A null URL, as left by the no-argument constructor, makes new URL throw a
		// MalformedURLException.
		URLConnection conn = new URL(url).openConnection();
		for(Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}
		
		// doOutput is always set and the parameters are always written. For HTTP this makes every
		// connection send a POST body, which is empty when no params were added.
		conn.setDoOutput(true);  
		
		OutputStreamWriter wr = null;
		try {
			wr  = new OutputStreamWriter(conn.getOutputStream());
			wr.write(encodeParams());
			wr.flush();
		}finally {
			AppUtils.configHelper.closeAll(wr);
		}
		
		return conn;
	}
	
	private String encodeParams() throws UnsupportedEncodingException{
		StringBuilder sb = new StringBuilder();
		for(Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			
			// Pairs are joined with & in HashMap iteration order, which need not be insertion
			// order; params a=1 and b="x y" encode to a=1&b=x+y, in either order.
			if(sb.length() > 0) sb.append("&");
			
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			// A null key or value makes URLEncoder.encode throw.
			sb.append(urlEncode(key) + "=" + urlEncode(value));
		}
		return sb.toString();
	}
	
	private static String urlEncode(String string) throws UnsupportedEncodingException {  
		return URLEncoder.encode(string, "UTF-8");  
	}
	
	public HttpRequest() {
		this(null);
	}
	
	//SchemaUtils
	public static boolean hasTable(Class c) {
		String tableName = AppUtils.webHelper.getTableName(c);
		return hasTableName(tableName);
	}
	
	public static boolean hasTableName(String tableName) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table table = schema.getTable(tableName);
		
		if(table != null)	return true;
		else				return false;
	}
	
	public static boolean hasColumn(String tableName, String columnName) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table table = schema.getTable(tableName);
		
		// Unlike the checks built on getTable, a missing table gives false here instead of an
		// exception.
		if(table != null) {
			return table.hasColumn(columnName);
		}else {
			return false;
		}
	}
	
	public static boolean hasSortColumn(String tableName) {
		// getTable throws when the table is missing, so this check and the two below fail rather
		// than return false.
		Table table = getTable(tableName);
		
		return table.hasColumn("R_SORT");
	}
	
	public static boolean hasUpdateTime(String tableName) {
		Table table = getTable(tableName);
		
		return table.hasColumn("R_UPDATE_TIME");
	}
	
	public static boolean hasCreateTime(String tableName) {
		Table table = getTable(tableName);
		
		return table.hasColumn("R_CREATE_TIME");
	}
	
	public static boolean isTableEmpty(Class c) {
		String tableName = AppUtils.webHelper.getTableName(c);
		Table table = getTable(tableName);
		
		// Returns the isRevisional flag of the class's table; that table must exist.
		return table.isRevisional();
	}
	
	public static Set getColumnNames(String tableName) {
		Table table = getTable(tableName);
		
		List columns = table.getColumns();
		Set s = new HashSet();
		for(Iterator it = columns.iterator(); it.hasNext();) {
			Column c = (Column) it.next();
			s.add(c.getName());
		}
		return s;
	}
	
	public static Object getColumnValue(String tableName, String columnName) {
		return convertValue(tableName, columnName, null);
	}
	
	public static Object convertValue(String tableName, String columnName, Object value) {
		// Null and empty strings both become an IntHolder carrying the column's JDBC type. Other
		// strings are parsed by that type, and non-string values pass through unchanged. Example:
		// "42" for an INTEGER column returns the Integer 42, while for a VARCHAR column it returns
		// the string itself.
		if(value == null) {
			return new IntHolder(getColumnType(tableName, columnName));
			
		}else if(value instanceof String){
			String string = (String) value;
			if(StringUtils.isEmpty(string))	return new IntHolder(getColumnType(tableName, columnName));
			
			int type = getColumnType(tableName, columnName);
			switch(type) {
				// Text that does not fit the type throws from the parser: NumberFormatException
				// for the numeric types, IllegalArgumentException from Timestamp.valueOf.
				case Types.TIMESTAMP : return Timestamp.valueOf(string);
				case Types.BIGINT : return Long.parseLong(string);
				case Types.INTEGER : return Integer.parseInt(string);
				case Types.DOUBLE : return Double.parseDouble(string);
				default : return string;
			}
			
		}else {
			return value;
		}
	}
	
	/**
	 * Same switch as in convertValue, for a caller that already holds the JDBC type.
	 */
	private static Object parseByType(int type, String string) {
		switch(type) {
			case Types.TIMESTAMP : return Timestamp.valueOf(string);
			case Types.BIGINT : return Long.parseLong(string);
			case Types.INTEGER : return Integer.parseInt(string);
			case Types.DOUBLE : return Double.parseDouble(string);
			default : return string;
		}
	}
	
	/**
	 * The table is resolved first, so a missing table throws before the column is checked; a
	 * missing column throws naming both column and table.
	 */
	public static int getColumnType(String tableName, String columnName) {
		Table table = getTable(tableName);
		
		Column column = table.findColumn(columnName);
		
		if(column != null) {
			return column.getJdbcType();
		}else {
			throw new RuntimeException("Column[" + columnName + "] is not exist in Table[" + tableName + "] in Schema");
		}
	}
	
	/**
	 * A missing table throws instead of returning null, and every method built on this lookup
	 * inherits that behaviour.
	 */
	public static Table getTable(String tableName) {
		DatabaseSchema schema = SchemaManager.getInstance().getSchema();
		Table table = schema.getTable(tableName);
		
		if(table != null) {
			return table;
		}else {
			throw new RuntimeException("Table[" + tableName + "] is not exist in Schema");
		}
	}
}
