/*
 * A selectable form item with editable text. FIRE opens a full-screen TextBox holding the current
 * value under the field's TextField constraints. Its OK command copies the text back and returns
 * to the owning form. Painting stacks three parts: the label, then the value (grey hint when
 * empty, asterisks for password fields), then a message line in its own colour.
 */
package bridano;

import javax.microedition.lcdui.*;
import javax.microedition.lcdui.CommandListener;

final class InputField extends TextBlock implements CommandListener {
    private final int constraints;
    private String hint = "";
    private String message = "";
    private int messageColor;

    InputField(BaseFormScreen owner, String label, String text, int constraints) {
        super(owner, text, StringUtils.alignmentOf(AppSettings.layoutMode), true);
        this.label = label;
        this.constraints = constraints;
    }

    String getString() {
        return getText();
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setMessageColor(int color) {
        messageColor = color;
    }

    void fire() {
        // Edits are limited to 256 characters.
        TextBox box = new TextBox(label, getText(), 256, constraints);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.setCommandListener(this);
        MidletContext.instance.show(box);
    }

    public void commandAction(Command command, Displayable displayable) {
        // super.fire runs the item's command, if one is set, and shows the owning form again.
        setText(((TextBox) displayable).getString());
        super.fire();
    }

    int paint(Graphics g, int y, boolean selected) {
        String value = getText();
        if ((constraints & TextField.PASSWORD) != 0) {
            // Builds value.length() NUL characters and turns each into '*', so "abc" is painted as
            // "***".
            value = new String(new char[value.length()]).replace('\0', '*');
        }
        int height = draw(g, label, 0, y, selected);
        height += value.length() == 0 ? draw(g, hint, 0x00999999, y + height, selected) : draw(g, value, 0, y + height, selected);
        // The message is drawn under the label and value, and the total height is returned so the
        // form can stack the next item.
        return height + draw(g, message, messageColor, y + height, selected);
    }
}
