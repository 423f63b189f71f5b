/*
 * A Canvas form that draws a vertical list of TextBlock items under a title bar and sends command
 * ids to an application-level bridano.CommandListener. LCDUI commands reach commandAction, which
 * reads the command's priority as its id. Each key is first looked up in CommandRegistry; an
 * unmapped key either activates the selected item, scrolls, or moves the selection between
 * selectable items. When shown, the screen hands its item vector to ItemList and then calls
 * checkPendingCommand.
 */
package bridano;

import java.util.Vector;
import javax.microedition.lcdui.*;

class BaseFormScreen extends Canvas implements CommandListener, javax.microedition.lcdui.CommandListener {
    private final MidletContext context;
    private final Vector items = new Vector();
    private CommandListener listener;
    private boolean scrollable;
    /**
     * The alignment is read from the saved layout mode when the screen is built, so a later
     * settings change affects only screens built afterwards.
     */
    private int layout = StringUtils.alignmentOf(AppSettings.layoutMode);
    /**
     * -1 means nothing is selected, so FIRE does nothing until a key move selects an item.
     */
    private int selected = -1;
    /**
     * A pixel offset subtracted from every item's y when painting. Only scrollable screens change
     * it.
     */
    private int scroll;
    /**
     * The screen to return to, set by setDisplayable. SettingsScreen shows it on its back command.
     */
    Displayable previous;

    BaseFormScreen(MidletContext context) {
        this.context = context;
        // Registers this object as the Canvas's LCDUI listener so commandAction receives commands.
        // The overloaded setCommandListener below only stores the application listener.
        super.setCommandListener(this);
    }

    MidletContext context() {
        return context;
    }

    void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * The id is stored as the Command's priority, and commandAction reads it back. For example,
     * addCommand(6, 6, Command.SCREEN) later produces handleCommand(6). The label is a
     * LocaleStrings id.
     */
    void addCommand(int command, int label, int type) {
        addCommand(new Command(LocaleStrings.get(label), type, command));
    }

    void append(TextBlock item) {
        items.addElement(item);
    }

    void clearItems() {
        items.removeAllElements();
    }

    int getSelectedIndex() {
        return selected;
    }

    void setSelectedIndex(int index) {
        selected = index;
        repaint();
    }

    int getPageWidth() {
        return getWidth();
    }

    void setDisplayable(Displayable previous) {
        this.previous = previous;
        context.show(this);
    }

    void back() {
        context.show(this);
    }

    void showMain() {
        context.showMain();
    }

    void close(boolean unconditional, int status) {
        context.notifyDestroyed();
    }

    public void handleCommand(int command) {
        if (listener != null) {
            listener.handleCommand(command);
        }
    }

    void refreshFields() {
        repaint();
    }

    void checkPendingCommand() {
    }

    public void commandAction(Command command, Displayable displayable) {
        handleCommand(command.getPriority());
    }

    protected void showNotify() {
        // ItemList receives this vector itself rather than a copy, so ItemList.size follows later
        // appends and clears.
        ItemList.set(items);
        refreshFields();
        checkPendingCommand();
    }

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        // step is -1 for UP, +1 for DOWN and 0 for any other action.
        int step = action == UP ? -1 : action == DOWN ? 1 : 0;
        int command = CommandRegistry.get(key);
        // A key mapped in CommandRegistry wins over FIRE and the arrow actions.
        if (command != 0) {
            handleCommand(command);
        } else if (action == FIRE && selected >= 0 && selected < items.size()) {
            ((TextBlock) items.elementAt(selected)).fire();
        } else if (scrollable) {
            // Moves one default-font line per press and stops at 0 at the top; there is no bottom
            // limit.
            scroll = Math.max(0, scroll + step * Font.getDefaultFont().getHeight());
        } else {
            // Searches from the neighbour in the step direction for the first selectable item and
            // keeps the old selection if none is found. With step 0 the loop does not run. For
            // example, with selected = -1 and DOWN, the search starts at item 0.
            for (int i = selected + step; step != 0 && i >= 0 && i < items.size(); i += step) {
                if (((TextBlock) items.elementAt(i)).selectable) {
                    selected = i;
                    break;
                }
            }
        }
        repaint();
    }

    protected void paint(Graphics g) {
        // The title bar is one font line plus 2 pixels tall, and items start just below it.
        int top = Font.getDefaultFont().getHeight() + 2;
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Items are painted before the title bar, so content scrolled upward is hidden under the
        // bar.
        for (int i = 0, y = top - scroll; i < items.size(); i++) {
            y += ((TextBlock) items.elementAt(i)).paint(g, y, i == selected);
        }
        g.setColor(0x00336699);
        g.fillRect(0, 0, getWidth(), top);
        // The title is a new, non-selectable TextBlock on every paint, using the screen's layout
        // alignment.
        TextBlock title = new TextBlock(this, getTitle(), getWidth(), layout);
        title.setTextColor(0x00FFFFFF);
        title.paint(g, 1, false);
    }
}
