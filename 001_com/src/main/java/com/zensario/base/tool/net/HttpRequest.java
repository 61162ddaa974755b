/*
 * Sends one GET or POST request over HttpURLConnection and reads the reply as text, JSON, a single
 * header, or a file. Parameters go into the query string for GET and into the form body for POST,
 * both built by buildQuery. Headers are set only on POST connections. readText opens a fresh
 * connection on each call. getHeader caches its connection in a field, and download overwrites
 * that field. progress is atomic so another thread can poll getProgress while download runs.
 */
package com.zensario.base.tool.net;

import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpRequest {
	private String url;
	private HttpMethod method;
	private Map<String, String> headers = new HashMap<>();
	private Map<String, String> params = new HashMap<>();
	private HttpURLConnection connection;
	/**
	 * Download percentage written by download and read by getProgress.
	 */
	private AtomicInteger progress = new AtomicInteger();
	
	public HttpRequest(String url) {
		this(url, HttpMethod.GET);
	}
	
	public HttpRequest(String url, HttpMethod method) {
		super();
		this.url = url;
		this.method = method;
	}

	public final void addHeader(String key, String value) {
		headers.put(key, value);
	}
	
	public final void addParam(String key, String value) {
		params.put(key, value);
	}
	
	public final String getHeader(String key) {
		try {
			if(connection == null) {
				connection = openConnection();
				// GET needs an explicit connect. For POST, openConnection has already written the
				// body, which sends the request.
				if(method == HttpMethod.GET) {
					connection.connect();
				}
			}
			return connection.getHeaderField(key);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	public final java.lang.StringBuilder readText(String charset) {
		BufferedReader reader = null;
		StringBuilder builder;
		try {
			HttpURLConnection con = openConnection();
			InputStream is;
			// Any status other than 200 is read from the error stream, so the caller receives the
			// error body as text instead of an exception.
			if(con.getResponseCode() == HttpURLConnection.HTTP_OK) is = con.getInputStream();
			else is = con.getErrorStream();
			reader = new BufferedReader(new InputStreamReader(is, charset));
			builder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null) {
				builder.append(line);
				// A separator is appended after every line, including the last, so the reply's own
				// line endings are replaced.
				builder.append(AppUtils.lineSeparator());
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(reader);
		}
		return builder;
		
	}
	public final void download(File file) {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			connection = openConnection();

	    	// download the file
			input = new BufferedInputStream(connection.getInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));

			// this will be useful to display download percentage
			long fileLength = new Long(connection.getHeaderField("Content-Length"));
	
			long total = 0;
	        byte data[] = new byte[1024];
	        int count;
	        while ((count =input.read(data)) != -1) {
	            total += count;
	            // writing data to file
	            output.write(data, 0, count);
	            // total is a long, so total * 100 cannot overflow int arithmetic; 2048 of 8192
	            // bytes gives 25.
	            progress.set((int) (total * 100 / fileLength));
	        }
	        // Set explicitly so a finished download always reports 100, even if the last chunk
	        // rounded down.
	        progress.set(100);
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(input, output);
		}
	}
	
	/**
	 * The parsed result is cast to JsonObject, so a top-level array or scalar throws
	 * ClassCastException.
	 */
	public final JsonObject fetchJson() {
		JsonParser parser = new JsonParser(readText("UTF-8").toString());
		return (JsonObject)parser.parse();
	}
	
	public final int getProgress() {
		// Capped at 100 because more bytes than Content-Length would push the computed percentage
		// above 100.
		return Math.min(100, progress.get());
	}
	
	private HttpURLConnection openConnection() throws IOException {
		if(method == HttpMethod.GET) {
			String sURL = url;
			if(!params.isEmpty()) {
				sURL += "?" + buildQuery();
			}
			HttpURLConnection con = (HttpURLConnection)new URL(sURL).openConnection();
			con.setRequestMethod(method.toString());
			return con;
		} else if(method == HttpMethod.POST) {
			HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
			con.setRequestMethod(method.toString());
			con.setDoInput(true);
			con.setDoOutput(true);
			// Redirects are not followed for POST, so a redirect response comes back to the caller
			// as is.
			con.setInstanceFollowRedirects(false);
			for(Map.Entry<String, String> entry : headers.entrySet()) {
				con.setRequestProperty(entry.getKey(), entry.getValue());
			}
			con.setDoOutput(true);
			OutputStreamWriter out = null;
			try {
				OutputStream os = con.getOutputStream();
				out = new OutputStreamWriter(os);
				out.write(buildQuery());
				out.flush();
			} finally {
				StreamUtils.closeAll(out);
			}
			return con;
		} else {
			// Also reached when method is null, since neither comparison matches.
			throw new IllegalStateException("only_get_or_post_method_allowed");
		}
	}
	
	/**
	 * Pairs follow HashMap iteration order, not insertion order. Keys and values are URL-encoded
	 * as UTF-8, so {q: "a b"} becomes "q=a+b".
	 */
	private String buildQuery() throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		for(Map.Entry<String, String> param : params.entrySet()) {
			if(builder.length() > 0) {
				builder.append("&");
			}
			builder.append(URLEncoder.encode(param.getKey(), "UTF-8") + "=" + URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return builder.toString();
	}
}
