package com.zensario.base.web.tag;

import com.zensario.base.web.WebUtils;
import com.zensario.html.Web;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Closes a page opened by the header tag: the base scripts, then a call of the page's pageInit
 * function once the document is loaded.
 */
public class FooterTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		out.write("</div>\n");
		Web web = HeaderTag.pageWeb(get("page", "layout", "type"));
		WebUtils.writeScripts(out, web == null ? new String[] {"prototype", "base", "any", "single"} : new String[] {"prototype", "base", "any", "single", web.getId()});
		out.write("<script>\ndocument.observe(\"dom:loaded\", function() {\nif (window.pageInit) pageInit();\n});\n</script>\n");
		out.write("</body>\n</html>\n");
	}
}
