/*
 * Admin monitoring endpoints, each answered with unauthorized when the supportMonitoring setting
 * is false. load shows the page, values returns monitor data as JSON, save stores the current
 * interval, and gc requests garbage collection. values serves today's data live and other days
 * from stored files.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.monitor.Monitors;
import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

@Route("/monitor")
public class MonitorController extends RequestController {

  @Override
  @AccessControl2(roles = Role.ADMIN)
  public void load() {

    if (SystemSettings.supportMonitoring.isFalse()) {
      sendUnauthorized();
      return;
    }

    forward("/server/monitor.jsp");
  }
  
  @AccessControl2(roles = Role.ADMIN)
  public void values() {
    
    if (SystemSettings.supportMonitoring.isFalse()) {
      sendUnauthorized();
      return;
    }
    
    String filename = getPathSegment(2);
    
    // Dashes are removed before comparing with today's compact date. A dashed name for today, or
    // no name at all, takes the live snapshot; any other name is read as a stored day.
    if (StringUtils.isBlank(filename) || SimpleDate.today().formatCompact().equals(filename.replaceAll("-", ""))) {
      
      // The cast requires snapshot to return a JsonObject; any other type throws
      // ClassCastException.
      JsonObject json = (JsonObject) Monitors.snapshot();
      writeJson(json);
      
    } else {
      
      File file = Monitors.getMonitorFile(filename);
      
      // A missing file gives an empty JSON object rather than an error.
      if (file.exists()) {
        sendFile(file.getName(), file, "application/json; charset=UTF-8", file.length());
      } else {
        writeJson(new JsonObject());  
      }
    }
  }
  
  @AccessControl2(roles = Role.ADMIN)
  public void save() {
    
    if (SystemSettings.supportMonitoring.isFalse()) {
      sendUnauthorized();
      return;
    }
    
    Monitors.saveCurrentInterval();
  }
  
  @AccessControl2(roles = Role.ADMIN)
  public void gc() {
    
    if (SystemSettings.supportMonitoring.isFalse()) {
      sendUnauthorized();
      return;
    }
    
    // This is only a request; the JVM may ignore it.
    Runtime.getRuntime().gc();
  }
}
