/*
 * Application-level callback that receives a numeric command id, used instead of the LCDUI
 * listener.
 */
package bridano;

interface CommandListener {
    void handleCommand(int command);
}
