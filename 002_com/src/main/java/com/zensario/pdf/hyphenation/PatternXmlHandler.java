/*
 * Reads patterns and exceptions from an XML resource with SAX into a new PatternTrie, then
 * compacts it. startElement sets the section from a "patterns" or "exceptions" element, and
 * characters splits the text at whitespace, passing each token to addPattern or addException. A
 * token cut off at the end of one characters call waits in text until whitespace in a later call,
 * or endElement, completes it. The text, section and trie fields are state shared between load and
 * the callbacks.
 */
package com.zensario.pdf.hyphenation;

import java.io.BufferedInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.zensario.util.AppUtils;

/**
 * Handle parsing of a hyphenation pattern xml file
 * 
 */
final class PatternXmlHandler extends DefaultHandler {
    /**
     * Holds a token that is still incomplete across characters callbacks.
     */
    private StringBuilder text;
    private XMLReader reader;
    private PatternTrie trie;
    private Section section;

    private PatternTrie loadDefault() {
        return load("en_GB.xml");
    }

    private PatternTrie load(String file) {
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(Hyphenator.class.getResourceAsStream(file));
            trie = new PatternTrie();
            text = new StringBuilder();
            this.reader = createReader();
            this.reader.setContentHandler(this);
            this.reader.parse(new InputSource(reader));
            trie.compact();
            return trie;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.configHelper.closeAll(reader);
        }
    }

    private static XMLReader createReader() {
        try {
            final SAXParserFactory instance = SAXParserFactory.newInstance();
            // startElement compares localName, which a SAX parser fills in only when namespace
            // awareness is on.
            instance.setNamespaceAware(true);
            // External general and parameter entities are not loaded while parsing.
            instance.setFeature("http://xml.org/sax/features/external-general-entities", false);
            instance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final SAXParser parser = instance.newSAXParser();
            return parser.getXMLReader();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(final String uri, final String localName, final String qName, final Attributes atts) {
        if (localName.equals("patterns")) {
            section = Section.PATTERNS;
        } else if (localName.equals("exceptions")) {
            section = Section.EXCEPTIONS;
        }

        this.text.setLength(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void endElement(final String uri, final String localName, final String qName) {
        // This flushes a final token that had no trailing whitespace before the end tag.
        if (this.text.length() > 0) {
            final String word = text.toString();
            switch (this.section) {
                case PATTERNS:
                    trie.addPattern(word);
                    break;
                case EXCEPTIONS:
                    trie.addException(word);
                    break;
            }

            this.text.setLength(0);
        }

        // After any end tag the section is null until the next patterns or exceptions element
        // starts.
        this.section = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void characters(final char ch[], final int start, final int length) {
        // A copy is made because takeToken shifts and shortens the buffer as it consumes tokens.
        final StringBuilder buffer = new StringBuilder(length);
        buffer.append(ch, start, length);
        String word = takeToken(buffer);
        while (word != null) {
            switch (this.section) {
                case PATTERNS:
                    trie.addPattern(word);
                    break;
                case EXCEPTIONS:
                    trie.addException(word);
                    break;
            }

            word = takeToken(buffer);
        }
    }

    /**
     * Returns the next complete token and removes what it consumed from buffer, or returns null
     * once buffer is used up. With text empty and buffer "ab cd", the first call returns "ab", the
     * second leaves "cd" in text and returns null, and a later call on " ef" returns "cd".
     */
    private String takeToken(final StringBuilder buffer) {
        int index = 0;
        boolean flushBuffer = false;

        while (index < buffer.length() && Character.isWhitespace(buffer.charAt(index))) {
            flushBuffer = true;
            index++;
        }

        // Leading whitespace ends any token carried over from an earlier callback, so that token
        // is returned first.
        if (flushBuffer) {
            for (int shift = index; shift < buffer.length(); shift++) {
                buffer.setCharAt(shift - index, buffer.charAt(shift));
            }

            buffer.setLength(buffer.length() - index);

            if (this.text.length() > 0) {
                String token = this.text.toString();
                this.text.setLength(0);
                return token;
            }
        }

        int firstbreak = 0;
        while (firstbreak < buffer.length() && !Character.isWhitespace(buffer.charAt(firstbreak))) {
            firstbreak++;
        }

        // Whitespace after the run means the token is complete. If the run reached the end of
        // buffer, the token may continue in the next callback.
        flushBuffer = firstbreak < buffer.length();
        this.text.append(buffer.toString().substring(0, firstbreak));
        for (int shift = firstbreak; shift < buffer.length(); shift++) {
            buffer.setCharAt(shift - firstbreak, buffer.charAt(shift));
        }

        buffer.setLength(buffer.length() - firstbreak);

        if (flushBuffer) {
            final String token = this.text.toString();
            this.text.setLength(0);
            return token;
        }
        
        // Buffer is empty here because the run reached its end, so text simply keeps the
        // unfinished token.
        this.text.append(buffer);
        
        return null;
    }
}
