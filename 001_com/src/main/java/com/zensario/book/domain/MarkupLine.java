/*
 * Holds one block of markup (an HTML tag name plus its accumulated content text) and classifies
 * and renders it. getBlockType looks at list-marker prefixes in the content first and falls back
 * to the tag. isImage parses the content and stores the image source as a side effect, which
 * render then returns. render rebuilds tables into a reduced table markup, returns the image
 * source for image lines, and otherwise normalizes the content field in place, so a second call
 * works on already-changed text.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;

import org.apache.commons.lang3.StringUtils;

public final class MarkupLine {
    /**
     * Left null when the line has no tag. getBlockType then gives "normal", and render skips space
     * collapsing and heading-number stripping.
     */
    String tag;
    private String content;
    /**
     * When non-null it overrides every type that getBlockType would otherwise derive.
     */
    private String blockType;
    /**
     * Written only by isImage when it returns true, and read by render's image branch.
     */
    private String imageSrc;

    /**
     * The content may be null; appendContent then starts it with the first piece that is not a
     * lone newline.
     */
    MarkupLine(final String aTag, final String aContent) {
        tag = aTag;
        content = aContent;
    }

    /**
     * Check order decides ties: content prefixes win over the tag, so an h2 line starting with "*
     * " is "unordered_list". "+ " is in both prefix sets, and the ordered check runs first, so "+
     * x" gives "ordered_list". Tags not listed, such as "h6", give "normal".
     */
    public final String getBlockType() {
        if (blockType != null) {
            return blockType;
        }
        else if (!StringUtils.isBlank(content) && (content.startsWith("# ")
                || content.startsWith("## ") || content.startsWith("### ") || content.startsWith("+ ")
                || content.startsWith("#+ ") || content.startsWith("##+ "))) {
            return "ordered_list";
        }
        else if (!StringUtils.isBlank(content) && (content.startsWith("* ")
                || content.startsWith("** ") || content.startsWith("*** ") || content.startsWith("+ ")
                || content.startsWith("*+ ") || content.startsWith("**+ "))) {
            return "unordered_list";
        }
        else if (tag == null) {
            return "normal";
        }
        else if (tag.equals("h1")) {
            return "heading1";
        }
        else if (tag.equals("h2")) {
            return "heading2";
        }
        else if (tag.equals("h3")) {
            return "heading3";
        }
        else if (tag.equals("h4")) {
            return "heading4";
        }
        else if (tag.equals("h5")) {
            return "heading5";
        }
        else if (tag.equals("ul")) {
            return "unordered_list";
        }
        else if (tag.equals("ol")) {
            return "ordered_list";
        }
        else if (tag.equals("dl")) {
            return "definition_list";
        }
        else if (tag.equals("blockquote")) {
            return "blockquote";
        }
        else if (tag.equals("pre")) {
            return "code";
        }
        else {
            return "normal";
        }
    }
    
    public final boolean isTable() {
    		return "table".equals(tag);
    }
    
    /**
     * True only when the parsed content has exactly one top-level child that is an img, or an a
     * whose first child is an img. For example, <a href="p"><img src="q"></a> stores "q" in
     * imageSrc.
     */
    public final boolean isImage() {
    		if (StringUtils.isBlank(content)) {
    			return false;
    		}
    		else {
    			final Node2 node;
    			if ((node = new HtmlParser(content).parse()) != null && node.getChildren().size() == 1) {
    				Node2 firstNode;
    				if ("img".equals((firstNode = node.firstChild()).getTagName())) {
						imageSrc = firstNode.getAttribute("src");
						return true;
    				}
    				else if ("a".equals(firstNode.getTagName())) {
    					Node2 secondNode;
    					if ((secondNode = firstNode.firstChild()) != null && "img".equals(secondNode.getTagName())) {
    						imageSrc = secondNode.getAttribute("src");
    						return true;
    					}
    					else {
    						return false;
    					}
    				}
    				else {
    					return false;
    				}
    			}
    			else {
    				return false;
    			}
    		}
    }

    /**
     * Blank content, or content made only of &nbsp; entities and whitespace, has no content. For
     * example "&nbsp; &nbsp;" gives false.
     */
    public final boolean hasContent() {
        return StringUtils.isNotBlank(content) && !StringUtils.isWhitespace(content) && !StringUtils.isBlank(content.replaceAll("&nbsp;", ""));
    }
    
    /**
     * Uses the same prefixes as getBlockType's list checks, but ignores both the tag and an
     * explicit blockType.
     */
    public final boolean isList() {
    		if (StringUtils.isBlank(content)) {
    			return false;
    		}
    		else {
    			return content.startsWith("# ") || content.startsWith("## ") || content.startsWith("### ")
		                || content.startsWith("* ") || content.startsWith("** ") || content.startsWith("*** ")
		                || content.startsWith("+ ") || content.startsWith("#+ ") || content.startsWith("##+ ")
		                || content.startsWith("+ ") || content.startsWith("*+ ") || content.startsWith("**+ ");
    		}
    }
    
    /**
     * Tables are checked before images, and images before text, so a table line never reaches the
     * text normalization.
     */
    public final String render() {
    		if (isTable()) {
    			final Node2 tableNode;
    			// Assumes the cleaned parse yields the table as its first child, and that table
    			// has children in the order caption, colgroup, thead, tbody.
    			tableNode = new HtmlParser(content).parseClean(true).firstChild();
    			final StringBuilder html = new StringBuilder("<table>");
    			Node2 firstChild;
    			// Whitespace text nodes are skipped only here and after the caption. Any other
    			// whitespace between sections stops the walk, and the later sections are left out.
    			if ((firstChild = tableNode.firstChild()) != null && firstChild.isText()) {
    				// skip empty space
    				firstChild = firstChild.nextSibling();
    			}
    			if (firstChild != null && firstChild.getTagName().equals("caption")) {
    				html.append("<caption>");
    				html.append(firstChild.text());
    				html.append("</caption>");
    				firstChild = firstChild.nextSibling();
    				if (firstChild != null && firstChild.isText()) {
    					// skip empty space
    					firstChild = firstChild.nextSibling();
    				}
    			}
    			// The colgroup is dropped entirely, so column widths and styles are not carried
    			// into the output.
    			if (firstChild != null && firstChild.getTagName().equals("colgroup")) {
    				firstChild = firstChild.nextSibling();
    			}
    			if (firstChild != null && firstChild.getTagName().equals("thead")) {
    				html.append("<thead>");
    				for (final Node2 rowNode : firstChild.getChildren()) {
    					html.append("<tr>");
    					// Each cell keeps only its plain text and its escaped colspan and rowspan
    					// attributes; any other attributes and inner markup are discarded.
    					for (final Node2 columnNode : rowNode.getChildren()) {
    						html.append("<th");
    						String colspanValue, rowspanValue;
						if (StringUtils.isNotBlank(colspanValue = columnNode.getAttribute("colspan"))) {
    							html.append(" colspan=\"" + HtmlToTextConverter.escapeAttribute(colspanValue) + "\"");
    						}
						if (StringUtils.isNotBlank(rowspanValue = columnNode.getAttribute("rowspan"))) {
							html.append(" rowspan=\"" + HtmlToTextConverter.escapeAttribute(rowspanValue) + "\"");
						}
						html.append("><div>");
						html.append(columnNode.text());
						html.append("</div></th>");
    					}
    					html.append("</tr>");
    				}
    				html.append("</thead>");
    				firstChild = firstChild.nextSibling();
    			}
    			if (firstChild != null && firstChild.getTagName().equals("tbody")) {
    				html.append("<tbody>");
    				for (final Node2 rowNode : firstChild.getChildren()) {
    					html.append("<tr>");
    					for (final Node2 columnNode : rowNode.getChildren()) {
    						html.append("<td");
    						String colspanValue, rowspanValue;
						if (StringUtils.isNotBlank(colspanValue = columnNode.getAttribute("colspan"))) {
    							html.append(" colspan=\"" + HtmlToTextConverter.escapeAttribute(colspanValue) + "\"");
    						}
						if (StringUtils.isNotBlank(rowspanValue = columnNode.getAttribute("rowspan"))) {
							html.append(" rowspan=\"" + HtmlToTextConverter.escapeAttribute(rowspanValue) + "\"");
						}
						html.append("><div>");
						html.append(columnNode.text());
						html.append("</div></td>");
    					}
    					html.append("</tr>");
    				}
    				html.append("</tbody>");
    				firstChild.nextSibling();
    			}
    			html.append("</table>");
    			return html.toString();
    		}
    		else if (isImage()) {
    			// imageSrc holds the value that the isImage call just above stored; it may be null
    			// if the img has no src attribute.
    			return imageSrc;
    		}
    		else {
    			if (content != null) {
    				// A leading &nbsp; is dropped and the rest become spaces. Outside pre, runs of
    				// spaces then collapse: "&nbsp;a&nbsp;&nbsp;b" becomes "a b".
    				content = content.replaceAll("^&nbsp;", "").replaceAll("&nbsp;", " ");
    				if (tag != null && !tag.equals("pre")) {
    					// A pre line keeps its exact spacing, because this collapse runs only for
    					// tagged lines other than pre.
    					content = content.replaceAll("( )+", " ");
    					// Heading numbering is removed up to the first character that is not a
    					// digit, dot or colon. For example, "1.2: Intro" becomes " Intro" with the
    					// space kept. Content made only of such characters is left unchanged
    					// because the loop never breaks.
    					if (tag.startsWith("h")) {
    						for (int i = 0; i < content.length(); i++) {
    							final char c;
    							if (!Character.isDigit(c = content.charAt(i)) && c != '.' && c != ':') {
    								content = content.substring(i);
    								break;
    							}
    						}
    					}
    				}
    				if (getBlockType().startsWith("heading") || getBlockType().equals("headline")) {
    					content = content.replaceAll("</*strong>", "");
    				}
    			}
    			return content;
    		}
    }

    /**
     * A lone "\n" arriving first is ignored, so a line holding only that newline keeps null
     * content and hasContent reports false.
     */
    public final void appendContent(final String moreContent) {
        if (content == null) {
            if (!"\n".equals(moreContent)) {
                content = moreContent;
            }
        }
        else {
            content += moreContent;
        }
    }

    @Override
	public final String toString() {
        // This assigns "p" to the tag for good, so later render calls treat the line as tagged and
        // collapse its spaces.
        if (tag == null) {
            tag = "p";
        }
        return tag + "/" + content;
    }
}
