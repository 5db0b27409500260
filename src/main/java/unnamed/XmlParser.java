/*
 * Turns an XML string into a KeyValueStore in one pass over its characters. Open tag names are
 * kept on a TagStack, and text between tags is stored with the stack's string form as key. An end
 * tag that comes with no stored text stores an empty string before it pops. parse uses a new
 * parser for each call, so the flags and positions start cleared.
 */
package unnamed;

public final class XmlParser {

    private TagStack tagStack = new TagStack();
    private KeyValueStore root = new KeyValueStore();
    private boolean inTag;
    private boolean tagClosed;
    private boolean endTag;
    private boolean inText;
    private int textStart;
    private int tagStart;
    private int tagEnd;
    /**
     * Set once text is stored for the open tag and cleared by its end tag, so no extra empty value
     * is added.
     */
    private boolean textAdded = false;

    public static KeyValueStore parse(String xml) {
        XmlParser parser = new XmlParser();

        return parser.parseInput(xml);
    }

    private KeyValueStore parseInput(String xml) {
        int len = xml.length();

        for (int i = 0; i < len; i++) {
            char c = xml.charAt(i);

            if (c == '<') {
                if (inText) {
                    // For "<a>hi</a>", the text runs from index 3 up to this '<' at index 5, so
                    // "hi" is stored while "a" is on the stack.
                    root.addValue(tagStack.toString(), xml.substring(textStart, i));
                    textAdded = true;
                    inText = false;
                }
                if (!inTag) {
                    tagStart = i;
                    inTag = true;
                }
            } else if (c == '>') {
                tagEnd = i;
                inTag = false;
                tagClosed = true;
                inText = false;
            } else if (c == '/' && inTag && i == tagStart + 1) {
                // Only a '/' right after '<' makes an end tag.
                endTag = true;
            }

            if (!inTag) {
                if (tagClosed) {
                    if (endTag) {
                        if (!textAdded) {
                            root.addValue(tagStack.toString(), "");
                        }
                        tagStack.pop();

                        endTag = false;
                        textAdded = false;
                    } else if (xml.charAt(tagEnd - 1) != '/') {
                        // Everything between '<' and '>' is pushed, so any attributes become part
                        // of the name. A self-closing tag is neither pushed nor popped.
                        tagStack.push(xml.substring(tagStart + 1, tagEnd));
                    }
                    tagClosed = false;
                } else if (!inText) {
                    // Any character after a '>', whitespace included, starts a text run.
                    textStart = i;
                    inText = true;
                }
            }
        }

        return root;
    }
}
