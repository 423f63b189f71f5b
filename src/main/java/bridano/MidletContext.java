/*
 * The MIDlet entry point and screen switcher. startApp sets up once: it stores the static
 * instance, loads settings and language strings, then shows a login form. showMain builds the main
 * screen with the username and three commands whose ids return to handleCommand here. Id 243 opens
 * a new account form, and every other id is forwarded to the login form.
 */
package bridano;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class MidletContext extends MIDlet implements CommandListener {
    /**
     * Set in startApp and used by items and SessionManager to switch screens.
     */
    static MidletContext instance;
    private AccountFormScreen loginForm;

    protected void startApp() {
        // loginForm is null only before the first start, so resuming after pauseApp does not
        // rebuild the screens.
        if (loginForm == null) {
            instance = this;
            AppSettings.load();
            LocaleStrings.loadLanguage(AppSettings.languageCode);
            showLogin();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    void show(Displayable displayable) {
        Display.getDisplay(this).setCurrent(displayable);
    }

    void showLogin() {
        // Builds a fresh form on each call and passes it the last connection error to display.
        loginForm = new AccountFormScreen(this, AppSettings.lastError, false);
        show(loginForm);
    }

    void showMain() {
        BaseFormScreen main = new BaseFormScreen(this);
        main.setTitle("ChatNet");
        main.append(new TextBlock(main, AppSettings.username, StringUtils.alignmentOf(AppSettings.layoutMode), false));
        main.addCommand(243, 112, Command.SCREEN);
        main.addCommand(244, 129, Command.SCREEN);
        main.addCommand(255, 43, Command.SCREEN);
        main.setCommandListener(this);
        show(main);
    }

    public void handleCommand(int command) {
        if (command == 243) {
            show(new AccountFormScreen(this, "", true));
        } else {
            loginForm.handleCommand(command);
        }
    }
}
