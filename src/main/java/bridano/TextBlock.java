/*
 * The base form item: optional label and text, wrapped to a fixed width at a given alignment and
 * highlighted when selected. paint returns the pixel height it used so the form can stack items.
 * fire runs an optional command on the owner and then shows the owner again; subclasses call it
 * when their editors finish.
 */
package bridano;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextBlock {
    private final BaseFormScreen owner;
    private String text;
    private final int width;
    private int alignment;
    private int textColor;
    /**
     * The inset from the edge for left and right alignment; it is ignored when centred.
     */
    private int margin = 2;
    /**
     * 0 means fire sends no command.
     */
    private int command;
    boolean selectable;
    String label;

    TextBlock(BaseFormScreen owner, String text, int alignment, boolean selectable) {
        // The width is fixed to the owner's width when the block is built.
        this(owner, text, owner.getPageWidth(), alignment);
        this.selectable = selectable;
    }

    TextBlock(BaseFormScreen owner, String text, int width, int alignment) {
        this.owner = owner;
        this.text = text;
        this.width = width;
        this.alignment = alignment;
    }

    void setText(String text) {
        this.text = text;
        owner.repaint();
    }

    String getText() {
        return text;
    }

    void setTextColor(int color) {
        textColor = color;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * The second argument sets the command that fire sends.
     */
    void setMargins(int margin, int command) {
        this.margin = margin;
        this.command = command;
    }

    void fire() {
        if (command != 0) {
            owner.handleCommand(command);
        }
        owner.back();
    }

    int paint(Graphics g, int y, boolean selected) {
        int height = draw(g, label, 0, y, selected);
        return height + draw(g, text, textColor, y + height, selected);
    }

    int draw(Graphics g, String s, int color, int y, boolean selected) {
        Font font = Font.getDefaultFont();
        // The x anchor is the centre, the right edge minus margin, or the left margin, to match
        // the Graphics anchor used when drawing.
        int x = alignment == Graphics.HCENTER ? width / 2 : alignment == Graphics.RIGHT ? width - margin : margin;
        int height = 0;
        int start = 0;
        // A null string draws nothing and returns height 0.
        for (int end = 0; s != null && end < s.length(); end++) {
            boolean newline = s.charAt(end) == '\n';
            // A line ends at '\n', at the last character, or when the text through the next
            // character is wider than width minus both margins. For example, width 100 and margin
            // 2 allow 96 pixels. The last-character test comes first, so substringWidth never
            // reads past the end.
            if (newline || end == s.length() - 1 || font.substringWidth(s, start, end + 2 - start) > width - 2 * margin) {
                if (selected && selectable) {
                    g.setColor(0x00CCDDFF);
                    g.fillRect(0, y + height, owner.getWidth(), font.getHeight());
                }
                g.setColor(color);
                // The '\n' itself is not drawn.
                g.drawString(s.substring(start, newline ? end : end + 1), x, y + height, Graphics.TOP | alignment);
                height += font.getHeight();
                start = end + 1;
            }
        }
        return height;
    }
}
