/*
 * A static table from key code to command id, consulted by BaseFormScreen on each key press. get
 * returns 0 for an unmapped key, which means no command.
 */
package bridano;

import java.util.Hashtable;

final class CommandRegistry {
    private static Hashtable commands = new Hashtable();

    static void register(int command, int label, boolean flag, int key) {
        // Only the command and key are kept. Registering the same key again replaces its command.
        commands.put(new Integer(key), new Integer(command));
    }

    static int get(int key) {
        Integer command = (Integer) commands.get(new Integer(key));
        return command == null ? 0 : command.intValue();
    }
}
