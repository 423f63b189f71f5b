/*
 * Holds one pending command per screen slot, numbered 0 to 7. get returns the command and clears
 * the slot so it is used only once, and 0 means none.
 */
package bridano;

final class ScreenStack {
    private static int[] pending = new int[8];

    static int get(int screen) {
        int command = pending[screen];
        pending[screen] = 0;
        return command;
    }

    static void set(int screen, int command) {
        pending[screen] = command;
    }
}
