/*
 * Renders an admin-only view of JMX data. load forwards to a JSP page. mbean looks up one MBean
 * using the server and name request parameters, reads all of its attributes in one getAttributes
 * call and writes them as nested HTML lists. Each value is rendered by its type: string arrays
 * become sub-lists, composite data goes through appendComposite, tabular data goes through
 * appendTable, and any other non-null value is printed with toString.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.monitor.MBeans;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.List;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularDataSupport;

@Route("/jmx")
public class JmxController extends RequestController {

  @Override
  @AccessControl2(roles = Role.ADMIN)
  public void load() {
    forward("/server/jmx.jsp");
  }
  
  @AccessControl2(roles = Role.ADMIN)
  public void mbean() throws InstanceNotFoundException, IntrospectionException, MalformedObjectNameException, ReflectionException {
    
    // The outer div and ul open here and close only after the loop, so every attribute item lands
    // inside one list.
    HtmlBuilder html = new HtmlBuilder().openTag("div").openTag("ul");
    
    MBeanServer server = MBeans.getServer(getParameter("server"));
    ObjectName name = new ObjectName(getParameter("name"));
    
    MBeanInfo mbean = server.getMBeanInfo(name);
    MBeanAttributeInfo[] infos = mbean.getAttributes();
    
    // Names are copied from the MBeanInfo so that a single bulk request fetches every attribute.
    // By the JMX contract, getAttributes leaves out attributes it could not read, so attrs may be
    // shorter than infos.
    String[] attributes = new String[infos.length];
    for (int i = 0; i < attributes.length; i++) {
      attributes[i] = infos[i].getName();
    }
    
    List<Attribute> attrs = server.getAttributes(name, attributes).asList();
    
    for (Attribute ai : attrs) {
      
      // Closing tags are written by passing the tag name with a leading slash to openTag.
      html.openTag("li").openTag("code").appendText(ai.getName()).openTag("/code");
      
      Object value = ai.getValue();
      
      if (value instanceof String[]) {
        html.openTag("ul");
        for (String v : (String[]) value) {
          html.openTag("li").openTag("code").appendText(v).openTag("/code");
        }
        html.openTag("/ul");
        
      } else if (value instanceof CompositeData[]) {
        for (CompositeData v : (CompositeData[]) value) {
          appendComposite(html, v);
        }
      } else if (value instanceof CompositeData) {
        appendComposite(html, (CompositeData) value);
      } else if (value instanceof TabularDataSupport) {
        appendTable(html, (TabularDataSupport) value);
      } else if (value != null) {
        html.openTag("code").appendText(" = " + value).openTag("/code");
      }
      
    }
    
    html.openTag("/ul").openTag("/div");
    
    writeText(html.toString());
    
  }
  
  /**
   * Lists the item names of the table's row type rather than its row values, so an empty table
   * still shows its column names.
   */
  private static void appendTable(HtmlBuilder html, TabularDataSupport table) {
    
    html.openTag("ul");
    for (String key : table.getTabularType().getRowType().keySet()) {
      html.openTag("li").openTag("code").appendText(key).openTag("/code");
    }
    html.openTag("/ul");
  }

  /**
   * Writes one list item per item name of the composite type. Tabular values print the key and
   * recurse into appendTable. Other values print as "key = value" through string concatenation, so
   * a null item shows as "key = null".
   */
  private void appendComposite(HtmlBuilder html, CompositeData data) {
    
    html.openTag("ul");

    for (String key : data.getCompositeType().keySet()) {

      Object value = data.get(key);
      
      if (value instanceof TabularDataSupport) {
        html.openTag("li").openTag("code").appendText(key).openTag("/code");
        appendTable(html, (TabularDataSupport) value);
        
      } else {
        html.openTag("li").openTag("code").appendText(key + " = " + value).openTag("/code");
      }
    }
    html.openTag("/ul");
  }
  
}
