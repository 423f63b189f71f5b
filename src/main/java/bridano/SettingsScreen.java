/*
 * A settings form with three choice items: language, layout and a two-entry option stored as
 * autoRussian. The constructor fills the choices and preselects the current values. Command 6 maps
 * the chosen display texts back to settings, saves them, reloads the strings and opens a fresh
 * login form. Command 1 returns to the previous screen.
 */
package bridano;

import java.util.Enumeration;
import javax.microedition.lcdui.Command;

final class SettingsScreen extends BaseFormScreen {
    /**
     * Maps language codes to display names. It is used for the names in the choice and for the
     * reverse lookup on save.
     */
    private final StringTable languages = LocaleStrings.getLangTable();
    /**
     * Field initialisers run after super(context), so the choices become items 0, 1 and 2 in this
     * order. Here last is below first, so no entries are added; language names are appended in the
     * constructor instead.
     */
    private final ServiceChoice languageChoice = choice(134, 0, -1);
    private final ServiceChoice layoutChoice = choice(135, 136, 137);
    private final ServiceChoice russianChoice = choice(138, 139, 140);

    SettingsScreen(MidletContext context) {
        super(context);
        setTitle(LocaleStrings.get(110));
        addCommand(6, 6, Command.SCREEN);
        addCommand(1, 1, Command.BACK);
        for (Enumeration e = languages.elements(); e.hasMoreElements();) {
            languageChoice.append((String) e.nextElement(), Styles.get(32));
        }
        languageChoice.select((String) languages.get(AppSettings.languageCode));
        // Ids 136 and 137 are the entries for layoutMode 0 and 1, so 136 plus the mode preselects
        // the current one.
        layoutChoice.select(LocaleStrings.get(136 + AppSettings.layoutMode));
        russianChoice.select(LocaleStrings.get(AppSettings.autoRussian ? 139 : 140));
    }

    private ServiceChoice choice(int label, int first, int last) {
        ServiceChoice choice = new ServiceChoice(this, LocaleStrings.get(label));
        for (int i = first; i <= last; i++) {
            choice.append(LocaleStrings.get(i), Styles.get(32));
        }
        append(choice);
        return choice;
    }

    public void handleCommand(int command) {
        if (command == 6) {
            for (Enumeration e = languages.keys(); e.hasMoreElements();) {
                String code = (String) e.nextElement();
                // Matches on display text. If two codes share a name, the last one enumerated
                // wins.
                if (languages.get(code).equals(languageChoice.getSelected())) {
                    AppSettings.languageCode = code;
                }
            }
            // Any layout choice other than the text of string 136 gives mode 1.
            AppSettings.layoutMode = layoutChoice.getSelected().equals(LocaleStrings.get(136)) ? 0 : 1;
            AppSettings.autoRussian = russianChoice.getSelected().equals(LocaleStrings.get(139));
            AppSettings.save();
            // Strings are reloaded before showLogin so the new form uses the chosen language.
            LocaleStrings.loadLanguage(AppSettings.languageCode);
            context().showLogin();
        } else if (command == 1) {
            context().show(previous);
        }
    }
}
