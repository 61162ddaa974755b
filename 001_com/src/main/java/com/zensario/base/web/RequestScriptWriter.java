package com.zensario.base.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes the script links of the named bundles under the request's context path.
 */
public class RequestScriptWriter extends ScriptWriter {

	public void write(Writer writer, HttpServletRequest request, String... scripts) {
		try {
			writer.write(tags(request.getContextPath(), scripts));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
