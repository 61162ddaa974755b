/*
 * Reads an XML resource from the classpath into a list of labelled groups of extension points and
 * exposes that list. loadResource opens the stream and hands it to readStream, which closes it
 * once parsing ends, whether or not parsing fails. parse takes the first extension element and
 * adds one ExtensionGroup per group element, each holding one ExtensionPoint per extension-point
 * element inside it.
 */
package com.zensario.html.layout;

import com.zensario.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ExtensionLoader {

	/**
	 * Loads add to this list: loading two resources on one loader keeps the groups of both, and
	 * the getter returns this same list.
	 */
	private List<ExtensionGroup> extensionGroups = new ArrayList<>();
	
	public final ExtensionLoader loadResource(final String resourceName) {
		return readStream(getClass().getResourceAsStream(resourceName));
	}
	
	public final List<ExtensionGroup> getExtensionGroups() {
		return extensionGroups;
	}

	
	private ExtensionLoader readStream(final InputStream is) {
		try {
			return parse(new InputSource(is));
		}
		finally {
			AppUtils.configHelper.closeAll(is);
		}		
	}
	
	private ExtensionLoader parse(final InputSource is) {
		try {
			final Document xml = AppUtils.dataHelper.parseDocument(is);
			
			final Element extension = AppUtils.dataHelper.getFirstElementByTag(xml, "extension"); 
			final NodeList groups = extension.getElementsByTagName("group");
			
			for (int g=0;g<groups.getLength();g++) {
				final Element groupXml = (Element)groups.item(g);
				// getElementsByTagName matches descendants at any depth, not only direct children
				// of the group.
				final NodeList pointsList = groupXml.getElementsByTagName("extension-point");
				
				ExtensionGroup group = new ExtensionGroup(groupXml.getAttribute("label"));
				extensionGroups.add(group);
				
				for (int p=0;p<pointsList.getLength();p++) {
					Element pointXml = (Element)pointsList.item(p);
					group.addPoint(new ExtensionPoint(pointXml.getAttribute("id"), pointXml.getAttribute("label"), pointXml.getAttribute("type"), pointXml.getAttribute("defaultValue"))); 
				}
			}
			
		} catch (Exception e) {
			// Any failure while parsing or reading the document is rethrown unchecked, with the
			// original exception as its cause.
			throw new RuntimeException(e);
		}
		
		return this;
	}
	
}
