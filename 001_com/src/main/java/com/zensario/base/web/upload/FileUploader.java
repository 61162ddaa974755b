package com.zensario.base.web.upload;

import com.zensario.book.BookProgress;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Reads a multipart upload, hands each file to a callback and keeps the form fields. Its progress
 * is kept under the upload's token, so the page can poll it while the upload runs.
 */
public class FileUploader {

	private static final Map<String, BookProgress> progresses = new ConcurrentHashMap<>();
	private static final Map<String, String> messages = new ConcurrentHashMap<>();

	private final String token;
	private final HttpServletRequest request;
	private final ProgressSource source;
	private final Map<String, String> formFields = new HashMap<>();

	public FileUploader(String token, HttpServletRequest request) {
		this(token, request, null);
	}

	/**
	 * The progress of source, such as the unpacking of an uploaded archive, counts with the
	 * upload's own.
	 */
	public FileUploader(String token, HttpServletRequest request, ProgressSource source) {
		this.token = token;
		this.request = request;
		this.source = source;
	}

	public String getToken() {
		return token;
	}

	public String getFormField(String name) {
		return formFields.get(name);
	}

	/**
	 * A message for the user, sent with the next progress report.
	 */
	public void sendMessage(String message) {
		messages.put(token, message);
	}

	/**
	 * Its callers go on as if the files were stored when it returns, so it handles them here.
	 */
	public void setUploadHandler(FileCallback callback) {
		handleFiles(callback);
	}

	public void upload(FileCallback callback) {
		handleFiles(callback);
	}

	public void process(FileCallback callback) {
		handleFiles(callback);
	}

	public void start(FileCallback callback) {
		handleFiles(callback);
	}

	public void handleFiles(FileCallback callback) {
		BookProgress progress = new BookProgress(request.getContentLengthLong(), 0, source);
		// An upload has no steps, so its rate follows the bytes read.
		progress.step = 3;
		progresses.put(token, progress);
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		upload.setHeaderEncoding("UTF-8");
		upload.setProgressListener((read, length, item) -> progress.setPosition(read));
		try {
			for (FileItem item : upload.parseRequest(request)) {
				if (item.isFormField())
					formFields.put(item.getFieldName(), item.getString("UTF-8"));
				else if (item.getSize() > 0 || !item.getName().isEmpty())
					// the handlers store the upload under the file's own name, without a client's folder
					callback.onFile(item, FilenameUtils.getName(item.getName()));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// The callers' handlers may throw any exception; the request fails with it.
			throw new IllegalStateException(e);
		} finally {
			progress.finish();
		}
	}

	public static BookProgress getProgress(String token) {
		return progresses.get(token);
	}

	/**
	 * The progress of an upload; a finished one is forgotten once it is taken.
	 */
	public static BookProgress takeProgress(String token) {
		BookProgress progress = progresses.get(token);
		if (progress != null && progress.finished)
			progresses.remove(token);
		return progress;
	}

	/**
	 * Answers a progress poll in the X-JSON header: size and rate, and a message if one was sent;
	 * an unknown upload reads as done.
	 */
	public static void writeProgress(String token, HttpServletResponse response) {
		BookProgress progress = takeProgress(token);
		String json = progress == null ? "{\"rate\": \"100\"}" : progress.toJson();
		String message = progress == null || progress.finished ? messages.remove(token) : messages.get(token);
		if (message != null)
			json = json.substring(0, json.length() - 1) + ", \"message\": \"" + StringEscapeUtils.escapeJson(message) + "\"}";
		response.addHeader("X-JSON", json);
	}

	public static void reportProgress(String token, HttpServletResponse response) {
		writeProgress(token, response);
	}

	public static void monitorProgress(String token, HttpServletResponse response) {
		writeProgress(token, response);
	}

	public static void trackProgress(String token, HttpServletResponse response) {
		writeProgress(token, response);
	}
}
