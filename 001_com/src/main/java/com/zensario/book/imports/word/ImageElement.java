/*
 * Builds a chapter "image" element from a Word paragraph by scanning its runs for an embedded
 * picture reference and asking the importer to resolve it. The resolved upload id becomes the
 * element's content, and the image size is added as attributes. Indentation then comes from the
 * paragraph style.
 */
package com.zensario.book.imports.word;

import com.zensario.util.XmlUtils;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * chapter tag 'image'
 */
final class ImageElement extends WordElement {

	ImageElement(WordBookImporter importer, Element paragraph) {
		super("image", paragraph);
		
		// resolve the image
		ImageResource image = null;
		NodeList children;
		String tag;
		Element child;
		
		children = paragraph.getChildNodes();
		// Only direct children that are w:r or w:ins runs are inspected, and the first reference
		// that findImage resolves stops the scan.
		for (int i=0; i<children.getLength(); i++) {
			child = (Element) children.item(i);
			tag = child.getTagName();
			
			if (tag.equals("w:r") || tag.equals("w:ins")) {
				String id = XmlUtils.firstAttribute(child.getElementsByTagName("a:blip"), "r:embed");
				// DrawingML pictures carry the id in a:blip r:embed, and legacy VML pictures fall
				// back to v:imagedata r:id.
				if (StringUtils.isBlank(id))
					id = XmlUtils.firstAttribute(child.getElementsByTagName("v:imagedata"), "r:id");

				ImageResource found;
				if ((found = importer.findImage(id)) != null) {
					image = found;
					break;
				}
			}
		}
		
		// use the image
		if (image != null) {
			// With no resolved image the content stays null and no mode, width or height attribute
			// is set.
			this.setStyle(image.getUpload().getId());
			this.putAttribute("mode", "file");
			this.putAttribute("width", image.width);
			this.putAttribute("height", image.height);
		}
		
		this.checkIndent(importer, paragraph);
	}
	
}
