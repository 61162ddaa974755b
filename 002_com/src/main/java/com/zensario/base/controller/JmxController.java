/*
 * Renders the attributes of one JMX MBean as a nested HTML list for administrators. mbean looks up
 * the server and object name from the request and reads every attribute the MBean declares in one
 * batch. It formats each value by its type and hands composite and tabular values to
 * appendComposite and appendTable.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.monitor.MBeanServers;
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

@Route(path = "/jmx")
public class JmxController extends RequestController {

	@Override
	@AccessControl2(roles = Role.ADMIN)
	public void load() {
		forward("/server/jmx.jsp");
	}

	@AccessControl2(roles = Role.ADMIN)
	public void mbean() throws InstanceNotFoundException, IntrospectionException, MalformedObjectNameException, ReflectionException {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div");
		html.openTag("ul");
		// server and name come from request parameters; a name that is not a valid ObjectName
		// fails on the next line with MalformedObjectNameException.
		MBeanServer mbs = MBeanServers.getServer(this.getParameter("server"));
		ObjectName on = new ObjectName(this.getParameter("name"));
		MBeanInfo info = mbs.getMBeanInfo(on);
		MBeanAttributeInfo[] ais = info.getAttributes();
		String[] names = new String[ais.length];
		for (int i = 0; i < ais.length; i++) {
			names[i] = ais[i].getName();
		}
		// The names come from the MBean's own metadata, so one getAttributes call fetches them
		// all. Per the JMX API, attributes that cannot be read are left out of the returned list
		// rather than failing the call.
		for (Attribute attr : mbs.getAttributes(on, names).asList()) {
			html.openTag("li");
			// Tags are closed by opening one whose name starts with a slash.
			html.openTag("code").appendRaw(attr.getName()).openTag("/code");
			Object val = attr.getValue();
			if (val instanceof String[]) {
				html.openTag("ul");
				for (String s : (String[]) (val)) {
					html.openTag("li");
					html.openTag("code").appendRaw(s).openTag("/code");
				}
				html.openTag("/ul");
			} else if (val instanceof CompositeData[]) {
				for (CompositeData cd : (CompositeData[]) (val)) {
					appendComposite(html, cd);
				}
			} else if (val instanceof CompositeData) {
				appendComposite(html, (CompositeData) val);
			} else if (val instanceof TabularDataSupport) {
				appendTable(html, (TabularDataSupport) val);
			} else if (val != null) {
				html.openTag("code").appendRaw(" = " + val).openTag("/code");
			}
		}
		html.openTag("/ul");
		html.openTag("/div");
		writeText(html.toString());
	}

	/**
	 * Lists only the column names of the table's row type, not the rows themselves.
	 */
	private static void appendTable(HtmlBuilder html, TabularDataSupport tds) {
		html.openTag("ul");
		for (String key : tds.getTabularType().getRowType().keySet()) {
			html.openTag("li");
			html.openTag("code").appendRaw(key).openTag("/code");
		}
		html.openTag("/ul");
	}

	/**
	 * Each composite item is shown as key = value, except nested tabular values, which show their
	 * key followed by their column list.
	 */
	private void appendComposite(HtmlBuilder html, CompositeData cd) {
		html.openTag("ul");
		for (String key : cd.getCompositeType().keySet()) {
			Object val = cd.get(key);
			if (val instanceof TabularDataSupport) {
				html.openTag("li");
				html.openTag("code").appendRaw(key).openTag("/code");
				appendTable(html, (TabularDataSupport) val);
			} else {
				html.openTag("li");
				html.openTag("code").appendRaw(key + " = " + val).openTag("/code");
			}
		}
		html.openTag("/ul");
	}
	
	private List<Attribute> ensureWriter() throws InstanceNotFoundException, IntrospectionException, MalformedObjectNameException, ReflectionException{
		MBeanServer mbs = MBeanServers.getServer(this.getParameter("server"));
		ObjectName on = new ObjectName(this.getParameter("name"));
		MBeanInfo info = mbs.getMBeanInfo(on);
		MBeanAttributeInfo[] ais = info.getAttributes();
		String[] names = new String[ais.length];
		for (int i = 0; i < ais.length; i++) {
			names[i] = ais[i].getName();
		}
		return mbs.getAttributes(on, names).asList();
	}
}
