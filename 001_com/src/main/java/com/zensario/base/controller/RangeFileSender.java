/*
 * Serves a file over HTTP with conditional and byte-range handling. send checks that the file
 * exists, then answers 304 for a matching ETag or a recent enough If-Modified-Since. Next it
 * parses the Range header into ByteRange values, and last it writes the headers and the requested
 * bytes through copy. A Range header is ignored when an If-Range is sent that differs from the
 * ETag, so the whole file goes out instead.
 */
package com.zensario.base.controller;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends a file as the response, answering a Range request with only the bytes asked for: one
 * range as 206 with Content-Range, several as a multipart/byteranges body, an unsatisfiable one
 * as 416. With content false only the headers are written (for HEAD).
 */
public final class RangeFileSender {

	private static final String BOUNDARY = "MULTIPART_BYTERANGES";

	public final void send(HttpServletRequest request, HttpServletResponse response, boolean content, File file) {
		try {
			if (file == null || !file.isFile()) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			long length = file.length();
			long lastModified = file.lastModified();
			// The tag changes whenever the name, size or modification time changes, e.g.
			// "a.pdf_1024_5000".
			String eTag = file.getName() + "_" + length + "_" + lastModified;
			// If-Modified-Since counts only when no If-None-Match was sent; the extra 1000 ms
			// covers that header's whole-second precision.
			if (eTag.equals(request.getHeader("If-None-Match"))
					|| (request.getHeader("If-None-Match") == null && request.getDateHeader("If-Modified-Since") + 1000 > lastModified)) {
				response.setHeader("ETag", eTag);
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
				return;
			}

			List<ByteRange> ranges = new ArrayList<>();
			String range = request.getHeader("Range");
			String ifRange = request.getHeader("If-Range");
			if (range != null && (ifRange == null || ifRange.equals(eTag))) {
				// Only plain byte ranges such as "bytes=0-99, 200-" pass; anything else is
				// answered 416 with the file's length.
				if (!range.matches("^bytes=\\d*-\\d*(,\\s*\\d*-\\d*)*$")) {
					response.setHeader("Content-Range", "bytes */" + length);
					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					return;
				}
				// substring(6) drops the "bytes=" prefix.
				for (String part : range.substring(6).split(",")) {
					part = part.trim();
					long start = parse(part.substring(0, part.indexOf('-')));
					long end = parse(part.substring(part.indexOf('-') + 1));
					// For a 1000-byte file, "-100" gives start 900 and end 999; a suffix longer
					// than the file starts at 0.
					if (start == -1) {
						// "-n" is the last n bytes
						start = Math.max(0, length - end);
						end = length - 1;
					} else if (end == -1 || end > length - 1) {
						// An open or too-large end is clamped: "500-" and "500-5000" on 1000 bytes
						// both become 500-999.
						end = length - 1;
					}
					// A start past the clamped end, e.g. "1200-" on 1000 bytes, refuses the whole
					// request with 416, even if other parts were valid.
					if (start < 0 || start > end) {
						response.setHeader("Content-Range", "bytes */" + length);
						response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
						return;
					}
					ranges.add(new ByteRange(this, start, end, length));
				}
			}

			String contentType = request.getServletContext().getMimeType(file.getName());
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			response.setHeader("Accept-Ranges", "bytes");
			response.setHeader("ETag", eTag);
			response.setDateHeader("Last-Modified", lastModified);

			// No ranges means no usable Range header, so the whole file is sent with the default
			// status.
			if (ranges.isEmpty()) {
				response.setContentType(contentType);
				response.setHeader("Content-Length", String.valueOf(length));
				if (content) {
					copy(file, response.getOutputStream(), 0, length);
				}
			} else if (ranges.size() == 1) {
				ByteRange r = ranges.get(0);
				response.setContentType(contentType);
				response.setHeader("Content-Range", "bytes " + r.start + "-" + r.end + "/" + r.total);
				response.setHeader("Content-Length", String.valueOf(r.length));
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
				if (content) {
					copy(file, response.getOutputStream(), r.start, r.length);
				}
			} else {
				// Each range is sent as its own part with its own Content-Type and Content-Range
				// between boundary lines; no Content-Length is set for this body.
				response.setContentType("multipart/byteranges; boundary=" + BOUNDARY);
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
				if (content) {
					OutputStream out = response.getOutputStream();
					for (ByteRange r : ranges) {
						out.write(("\r\n--" + BOUNDARY + "\r\nContent-Type: " + contentType + "\r\nContent-Range: bytes " + r.start + "-"
								+ r.end + "/" + r.total + "\r\n\r\n").getBytes("ISO-8859-1"));
						copy(file, out, r.start, r.length);
					}
					// The closing delimiter is the boundary followed by two dashes.
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("ISO-8859-1"));
				}
			}
		} catch (IOException e) {
			// Failures to read the file or write the response are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private static void copy(File file, OutputStream out, long start, long length) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(start);
			byte[] buffer = new byte[8192];
			long left = length;
			int read;
			// Each read asks for at most the bytes still owed, so a range stops exactly at its
			// end; the loop also stops early at end of file.
			while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				out.write(buffer, 0, read);
				left -= read;
			}
		}
	}

	private static long parse(String value) {
		// An empty side of a range becomes -1, which send treats as open.
		return value.isEmpty() ? -1 : Long.parseLong(value);
	}
}
