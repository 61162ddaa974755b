/*
 * Serves fixed-path requests. A path registered through register returns that handler's
 * description as text. /favicon.ico serves the configured favicon upload or a default file, and
 * every other path serves the logo the same way. Handlers live in a static map shared by all
 * instances, so register must run before the matching requests arrive.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.web.RequestContext;
import com.zensario.model.ModelDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;

/**
 * 등록된 핸들러와 favicon, 로고 등 알려진 정적 요청을 처리한다.
 * 
 */
public class KnownStaticRequestController extends RequestController {

  /**
   * Keyed by getLabel(), which has to equal the servlet path the handler answers. Registering a
   * second handler with the same label replaces the first.
   */
  private static Map<String, Labeled> handlers = new HashMap<String, Labeled>();
  
  public static void register(Labeled handler) {
    handlers.put(handler.getLabel(), handler);
  }
  
  @Override
  public void load() {
    
    String servletPath = request.getServletPath();
    
    if (handlers.containsKey(servletPath)) {
      // Only .txt paths get text/plain here. Other handler paths get no explicit content type in
      // this method.
      if (servletPath.endsWith(".txt")) {
        response.setContentType("text/plain");
      }
      writeText(handlers.get(servletPath).getDescription());
      return;
    }
    
    File file = null;
    
    RequestContext context = new RequestContext();
    
    if (servletPath.equals("/favicon.ico")) {
      String id = SystemSettings.favicon.get();
      
      if (StringUtils.isBlank(id)) {
        file = new File(System.getProperty("3rabbitz.home") + "/web/resource/favicon.ico");
      } else {
        // The setting may hold an image URL. Stripping the "/r/image/get/" prefix leaves the
        // upload id, so "/r/image/get/abc" becomes "abc".
        Upload upload = ModelDao.findById(Upload.class, id.replaceAll("/r/image/get/", ""));
        if (upload != null) {
          file = upload.getFile();
        }
      }
    } else {
      // Every path that is neither a registered handler nor /favicon.ico reaches this branch and
      // gets the logo.
      String id = SystemSettings.logo.get();
      if (StringUtils.isBlank(id)) {
        file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/app/logo.png");
      } else {
        Upload upload = ModelDao.findById(Upload.class, id.replaceAll("/r/image/get/", ""));
        if (upload != null) {
          file = upload.getFile();
        }
      }
    }
    
    // A configured id with no matching Upload leaves file null and yields a 404; it does not fall
    // back to the default file.
    if (file == null) {
      sendNotFound();
      return;
    }
    
    ServletContext sc = request.getSession().getServletContext();
    // The MIME type is guessed from the request path, not from the file, and falls back to
    // application/octet-stream.
    String contentType = sc.getMimeType(servletPath);
    contentType = contentType != null ? contentType : "application/octet-stream";
    
    response.setContentType(contentType);
    response.setContentLength((int) file.length());
    response.setHeader("Content-Disposition", "inline; filename=\"" + servletPath + "\"");
    
    streamFile(file);
  }
}
