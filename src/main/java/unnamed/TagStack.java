package unnamed;

import java.util.Vector;

/**
 * The open tags of XmlParser, outermost first.
 */
public final class TagStack {
    private Vector tags = new Vector();

    public final void push(String tag) {
        tags.addElement(tag);
    }

    public final void pop() {
        if (!tags.isEmpty()) {
            tags.removeElementAt(tags.size() - 1);
        }
    }

    /**
     * The open tags joined by "/", e.g. "tyo/id".
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                buffer.append("/");
            }
            buffer.append(tags.elementAt(i));
        }
        return buffer.toString();
    }
}
