/*
 * Builds a scrollable, centred screen with two read-only text blocks: a fixed credits text, and
 * platform and memory figures computed once in the constructor. The close command is added as a
 * BACK command. The listener passed in, not this class, decides what closing does.
 */
package bridano;

import javax.microedition.lcdui.*;

final class AboutScreen extends BaseFormScreen {
    private TextBlock linksText;
    private TextBlock versionText;

    /**
     * Creates a new AboutScreen instance.
     * @param context Application context for navigation
     * @param listener Command listener for handling commands
     * @param closeCommand Command ID of the close command
     */
    public AboutScreen(MidletContext context, CommandListener listener, int closeCommand) {
        super(context);
        setCommandListener(listener);
        setScrollable(true);
        setLayout(Graphics.HCENTER);
        setTitle(LocaleStrings.get(9));
        // The command ID comes from the caller. AccountFormScreen passes 242, which its
        // handleCommand maps to back().
        addCommand(closeCommand, 1, Command.BACK);

        // Credits
        String creditsText = "ChatNet Version 1.00.00 Java Edition © 2012-2015, ChatNet Team All Rights Reserved\n" +
            "\nاهلا وسهلا بك في معلومات البرنامج\n" + "شكرا لاعضاء الفريق.." + "\n(ChatNet Team)\n" +
                "Sami Noor\n(sami.noor@chat.example)\n" +
                "Karim Aziz\n(karim.aziz@chat.example)\n" +
                "Omar Faris\n(omar.faris@chat.example)\n" +
                "Rami Faris\n(rami.faris@chat.example)\n\r\n  " +
            "\nالموقع الخاص للبرنامج\n" + "\nhttp://wap.chatnet.example\n" + "http://www.chatnet.example\n";
        
        linksText = new TextBlock(this, creditsText, Graphics.HCENTER, false);
        append(linksText);

        // Platform and memory information
        String memStats =  " \n" +
            AppPaths.platformInfo() + "\n" +
            LocaleStrings.get(370) + " " + 
            (AppPaths.freeMemory() / 1024L) + " KB" + "\n" +
            LocaleStrings.get(369) + " " + 
            (AppPaths.totalMemory() / 1024L) + " KB" + "\n";            
        
        // Memory figures are read only here, so they do not update while the screen stays open.
        // Integer division truncates: 1,048,575 free bytes shows as 1023 KB.
        versionText = new TextBlock(this, memStats, 
        Graphics.HCENTER, false);
        append(versionText);
        setSelectedIndex(0);
    }
}
