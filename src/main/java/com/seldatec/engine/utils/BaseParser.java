/*
 * SAX handler base that tracks element nesting and offers typed readers for the attributes of the
 * most recently started element. startElement pushes each tag name onto tags, records it in
 * parsedTags and keeps its Attributes; endElement pops the stack. Subclasses fill necessaryTags
 * and can call checkForNecessaryTags to fail when a listed tag never appeared.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.map.MapTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseParser extends DefaultHandler {
    protected Attributes attributes;
    protected Stack<String> tags = new Stack<String>();
    protected List<String> parsedTags = new ArrayList<String>();
    protected List<String> necessaryTags = new ArrayList<String>();

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        this.tags.add(name);
        this.parsedTags.add(name);
        // Only the latest element's attributes are kept, so the parse helpers belong in the
        // handling of that element; SAX may reuse this object after startElement returns.
        this.attributes = attributes;

    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        this.tags.remove(tags.size() - 1);
    }

    protected Vector2 parseVector2(MapTags name) {
        String v = parseString(name);

        // The value is expected as "x|y", so "3.5|2" gives (3.5, 2). A missing attribute reads as
        // "", indexOf returns -1, and substring then throws.
        int seperatorIndex = v.indexOf('|');
        return new Vector2(Float.valueOf(v.substring(0, seperatorIndex)),
                Float.valueOf(v.substring(seperatorIndex + 1)));
    }

    protected float parseFloat(MapTags name) {
        return Float.valueOf(getNumber(name));
    }

    protected int parseInteger(MapTags name) {
        return Integer.valueOf(getNumber(name));
    }

    protected short parseShort(MapTags name) {
        return Short.valueOf(getNumber(name));
    }

    protected boolean parseBoolean(MapTags name) {
        return attributes.getValue(name.toString()) != null ? Boolean.valueOf(attributes.getValue(name.toString())) : false;
    }

    protected boolean parseBoolean(int input) {
        return input != 0;
    }

    protected String parseString(MapTags name) {
        return attributes.getValue(name.toString()) != null ? attributes.getValue(name.toString()) : "";
    }

    /**
     * A missing attribute reads as "0", so parseFloat, parseInteger and parseShort return zero
     * instead of throwing.
     */
    protected String getNumber(MapTags name) {
        return attributes.getValue(name.toString()) != null ? attributes.getValue(name.toString()) : "0";
    }

    protected String getNecessaryAttribute(MapTags name) {
        if (attributes.getValue(name.toString()) == null) {
            throw new IllegalArgumentException("Attribute: " + name + " is missing.");
        }
        return attributes.getValue(name.toString());
    }

    protected float checkIfByte(float value) {
        // Values above 1 are treated as 0-255 byte components and scaled to 0-1, so 128 becomes
        // about 0.502; values at or below 1 pass through.
        if (value > 1) {
            value /= 255.0f;
        }
        return value;
    }

    protected void checkForNecessaryTags() throws SAXException {
        boolean found;
        for (String tag1 : necessaryTags) {
            found = false;
            for (String tag2 : parsedTags) {
                if (tag1.equals(tag2)) {
                    found = true;
                }
            }

            if (!found) {
                throw (new SAXException("Missing Tag: " + tag1));
            }
        }
    }


}
