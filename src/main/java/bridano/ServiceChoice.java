/*
 * A selectable item that picks one string from a list. FIRE opens an implicit List of the appended
 * names and icons with the current text preselected. Choosing an entry stores it as the item's
 * text and returns to the owning form.
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.CommandListener;

final class ServiceChoice extends TextBlock implements CommandListener {
    private final Vector names = new Vector();
    private final Vector icons = new Vector();

    ServiceChoice(BaseFormScreen owner, String label) {
        super(owner, "", StringUtils.alignmentOf(AppSettings.layoutMode), true);
        this.label = label;
    }

    void append(String name, Image icon) {
        names.addElement(name);
        icons.addElement(icon);
    }

    /**
     * Any string is accepted here, not only an appended name.
     */
    void select(String name) {
        setText(name);
    }

    String getSelected() {
        return getText();
    }

    void fire() {
        List list = new List(label, List.IMPLICIT);
        for (int i = 0; i < names.size(); i++) {
            list.append((String) names.elementAt(i), (Image) icons.elementAt(i));
        }
        // indexOf returns -1 for text that is not in the list, so Math.max selects the first entry
        // instead.
        list.setSelectedIndex(Math.max(0, names.indexOf(getText())), true);
        list.setCommandListener(this);
        MidletContext.instance.show(list);
    }

    public void commandAction(Command command, Displayable displayable) {
        List list = (List) displayable;
        select(list.getString(list.getSelectedIndex()));
        // super.fire runs the item's command, if set, and shows the owning form again.
        super.fire();
    }
}
