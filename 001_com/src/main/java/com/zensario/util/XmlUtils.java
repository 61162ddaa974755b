package com.zensario.util;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML (DOM) related utils. Parse failures are rethrown unchecked.
 */
public final class XmlUtils
{

    private static DocumentBuilder newBuilder() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory.newDocumentBuilder();
    }

    public static Document parse(InputStream stream)
    {
        return parseDocument(new InputSource(stream));
    }

    public static Document parse(File file)
    {
        try
        {
            return newBuilder().parse(file);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Document parseDocument(InputStream stream)
    {
        return parseDocument(new InputSource(stream));
    }

    public static Document parseDocument(InputSource source)
    {
        try
        {
            return newBuilder().parse(source);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** The first element named tagName below node (a document or an element), or null. */
    public static Element getFirstElementByTag(Node node, String tagName)
    {
        NodeList list = node instanceof Document ? ((Document) node).getElementsByTagName(tagName)
                : ((Element) node).getElementsByTagName(tagName);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** Text of the first element named tagName below element, or null when there is none. */
    public static String getElementText(Element element, String tagName)
    {
        Element child = getFirstElementByTag(element, tagName);
        return child == null ? null : child.getTextContent();
    }

    /** The first child element named name, or null when there is none. */
    public static Element findChildByName(Element element, String name)
    {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && name.equals(child.getNodeName()))
            {
                return (Element) child;
            }
        }
        return null;
    }

    /** Text of the first child element named name, or null when there is none. */
    public static String getAttributeValue(Element element, String name)
    {
        Element child = findChildByName(element, name);
        return child == null ? null : child.getTextContent();
    }

    /** Value of the attribute on node; null when node is null or not an element. */
    public static String attribute(Node node, String name)
    {
        if (!(node instanceof Element))
        {
            return null;
        }
        return ((Element) node).getAttribute(name);
    }

    /** Value of the attribute on the first node of the list, or null for an empty list. */
    public static String firstAttribute(NodeList nodes, String name)
    {
        return nodes.getLength() > 0 ? attribute(nodes.item(0), name) : null;
    }

    public static String firstAttributeOrDefault(NodeList nodes, String name, String defaultValue)
    {
        String value = firstAttribute(nodes, name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** The attribute of the first node as an int; 0 when it is missing or not a number. */
    public static int firstIntAttribute(NodeList nodes, String name)
    {
        try
        {
            return Integer.parseInt(firstAttribute(nodes, name));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** Removes the characters that XML 1.0 does not allow. */
    public static String stripInvalidXmlChars(String text)
    {
        if (text == null)
        {
            return null;
        }
        return text.replaceAll("[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
    }
}
