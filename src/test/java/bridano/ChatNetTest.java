/*
 * Starts the MIDlet once in a headless emulator and drives it through jobs that must run in name
 * order, because each job relies on the screen and settings left by the one before. The jobs cover
 * start, choices, mobile checks, login, registration, language switching, the main screen,
 * settings, about, help, exit and settings reload. Helpers read private fields by reflection, find
 * commands by priority id, and wait on the display's serial queue so each action is handled before
 * asserting.
 */
package bridano;

import static org.junit.Assert.*;

import java.lang.reflect.*;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** The jobs in order, in the program started once in Headless mode, with the prosody of .ci/run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatNetTest {
    /**
     * Must equal the service name that SessionManager treats as registration.
     */
    static final String REGISTER = "Register New ChatNet Account";
    /**
     * The timestamp makes a new user on each run, so job06's first registration succeeds and the
     * repeat fails.
     */
    static final String USER = "user" + System.currentTimeMillis();
    static final String PASSWORD = "secret123";

    @BeforeClass
    public static void start() throws Exception {
        // The memory record store starts each run with empty settings. press(null) then waits for
        // the display queue to drain.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "bridano.MidletContext"});
        press(null);
    }

    static Displayable current() {
        return Display.getDisplay(MidletContext.instance).getCurrent();
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 100 ms intervals, about 10 s, then asserts a final time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses. A name found in none of them ends with c null and a
        // NullPointerException.
        for (Class c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
    }

    static Object item(int index, String field) throws Exception {
        return field(((Vector) field(current(), "items")).elementAt(index), field);
    }

    static Vector commands() throws Exception {
        // Reflection reaches the emulator's command vector for the current screen.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector) commands.invoke(current());
    }

    /** Sends a command, if any, as the phone does, then waits until the phone has handled it. */
    static void press(Command command) throws Exception {
        if (command != null) {
            // Delivers the command as the emulator would for a soft key.
            MIDletBridge.getMIDletAccess(MidletContext.instance).getDisplayAccess().commandAction(command, current());
        }
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the display events already queued, so waiting on it means
        // earlier events have been handled.
        Display.getDisplay(MidletContext.instance).callSerially(done::countDown);
        done.await();
    }

    static void press(int id) throws Exception {
        for (Object command : commands()) {
            // The priority carries the command id, as set by BaseFormScreen.addCommand.
            if (((Command) command).getPriority() == id) {
                press((Command) command);
            }
        }
    }

    static void key(int key) throws Exception {
        ((BaseFormScreen) current()).keyPressed(key);
        press(null);
    }

    static void choose(int index, String value) throws Exception {
        ((BaseFormScreen) current()).setSelectedIndex(index);
        // FIRE on the selected item opens its editor. A TextBox is confirmed with its OK command,
        // which has priority 1, and a List has the matching entry selected before SELECT_COMMAND.
        key(((Canvas) current()).getKeyCode(Canvas.FIRE));
        if (current() instanceof TextBox) {
            ((TextBox) current()).setString(value);
            press(1);
            return;
        }
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(value)) {
                list.setSelectedIndex(i, true);
            }
        }
        press(List.SELECT_COMMAND);
    }

    /** Fills the account form (service, username, password, confirmation, mobile), then sends the command. */
    static void submit(int command, String... values) throws Exception {
        // Item 1 is the service choice; the other values are written straight into the form's
        // named fields.
        choose(1, values[0]);
        String[] names = {"usernameField", "passwordField", "confirmPasswordField", "mobileField"};
        for (int i = 0; i < names.length; i++) {
            ((TextBlock) field(current(), names[i])).setText(values[i + 1]);
        }
        press(command);
    }

    static void login(String service, String username, String password, int error) throws Exception {
        Displayable form = current();
        submit(252, service, username, password, password, "+963944123456");
        // Waits for the screen to change: success must reach the plain main screen and a failure
        // must not. Item 0 then holds the username or the error text.
        await(() -> current() != form && (error == 0) == (current().getClass() == BaseFormScreen.class));
        assertEquals(error == 0 ? username : LocaleStrings.get(error), item(0, "text"));
    }

    static void assertMessage(String message, int color) throws Exception {
        int selected = ((BaseFormScreen) current()).getSelectedIndex();
        assertEquals(message + color, "" + item(selected, "message") + item(selected, "messageColor"));
    }

    @Test
    public void job01Start() throws Exception {
        // The expected title and labels are in the default language, code "ar".
        assertEquals("الحساب", current().getTitle());
        assertEquals("دخول", ((Command) commands().elementAt(0)).getLabel());
        assertEquals("خروج", ((Command) commands().elementAt(1)).getLabel());
        assertEquals(REGISTER, item(1, "text"));
        // The start form has six items because the registration service is selected.
        assertEquals(6, ItemList.size());
    }

    @Test
    public void job02ServiceChoice() throws Exception {
        String[] services = {"Jabber", "Google Talk", "SyriaTalk", "ChatNet", REGISTER};
        // Hint string ids per service. Only the registration service shows a sixth item.
        int[] hints = {106, 127, 39, 128, 128};
        for (int i = 0; i < services.length; i++) {
            choose(1, services[i]);
            assertEquals(i < 4 ? 5 : 6, ItemList.size());
            assertEquals(LocaleStrings.get(hints[i]), item(2, "hint"));
        }
    }

    @Test
    public void job03MobileNumber() throws Exception {
        choose(5, "00963 944 123 456");
        // "00963 944 123 456" is read as +963 and shown with its country name, with message colour
        // 0.
        assertMessage(LocaleStrings.get(27) + " (+963) سوريا", 0);
        // Unknown code 999 gives message 126 in red.
        choose(5, "+999 1");
        assertMessage(LocaleStrings.get(126), 0xFF0000);
    }

    @Test
    public void job04Validation() throws Exception {
        // Each row holds: expected string id, service, username, password, confirmation, mobile.
        // "|p" becomes "|secret1" and "|m" the mobile, and split with -1 keeps empty fields. For
        // example, "122|ChatNet|bob|||m" has an empty password and confirmation.
        String[] cases = {"117|Jabber||p|p|m", "118|ChatNet||p|p|m", "119|Jabber|bob|p|p|m", "120|ChatNet|bob@other.org|p|p|m",
            "121|Google Talk|a b|p|p|m", "260|SyriaTalk|a b|p|p|m", "122|ChatNet|bob|||m", "123|ChatNet|bob|12345|12345|m",
            "124|" + REGISTER + "|bob|p|secret2|m", "125|" + REGISTER + "|bob|p|p|", "126|ChatNet|bob|p|p|+999 1"};
        for (String row : cases) {
            String[] c = row.replace("|p", "|secret1").replace("|m", "|+963944123456").split("\\|", -1);
            submit(252, c[1], c[2], c[3], c[4], c[5]);
            assertMessage(LocaleStrings.get(Integer.parseInt(c[0])), 0xFF0000);
        }
        // No failed validation stored a username.
        assertEquals("", AppSettings.username);
    }

    @Test
    public void job05Login() throws Exception {
        // A wrong password fails at authentication (133), an unreachable domain fails at
        // connection (131), and the correct login succeeds.
        login("Jabber", "alice@localhost", "wrong123", 133);
        login("Jabber", "alice@nowhere.invalid", PASSWORD, 131);
        login("Jabber", "alice@localhost", PASSWORD, 0);
    }

    @Test
    public void job06Register() throws Exception {
        // Command 244 on the main screen leads back to an account form, as job08 asserts.
        press(244);
        login(REGISTER, USER, PASSWORD, 0);
        // After registering, the stored service is the plain account service.
        assertEquals("ChatNet", AppSettings.serviceName);
        press(244);
        // Registering the same user again fails with string 132.
        login(REGISTER, USER, PASSWORD, 132);
    }

    @Test
    public void job07AutoRussian() throws Exception {
        submit(252, "ChatNet", USER, PASSWORD, PASSWORD, "+7 916 123 45 67");
        // The +7 number switches the strings to Russian when autoRussian is on. The last line of
        // the job restores "ar" for the following jobs.
        assertEquals("Войти", LocaleStrings.get(109));
        await(() -> current().getClass() == BaseFormScreen.class);
        LocaleStrings.loadLanguage(AppSettings.languageCode = "ar");
    }

    @Test
    public void job08MainScreen() throws Exception {
        press(243);
        // Command 243 opens the account form built with the true flag, which has two commands.
        assertEquals(2, commands().size());
        press(253);
        press(243);
        submit(254, "ChatNet", USER, PASSWORD, PASSWORD, "+963 944 000 111");
        // The mobile number is stored without spaces.
        assertEquals("+963944000111", AppSettings.mobileNumber);
        // Keeps the emulator connection so the test can check its socket is closed after 244.
        Object connection = field(SessionManager.instance, "socket");
        press(244);
        assertTrue(current() instanceof AccountFormScreen);
        assertTrue(((java.net.Socket) field(connection, "socket")).isClosed());
    }

    @Test
    public void job09Options() throws Exception {
        Displayable form = current();
        // Key '2' opens settings. Back (1) must return to the very same form object.
        key('2');
        press(1);
        assertSame(form, current());
        key('2');
        // Chooses Russian and the second layout entry, 137, which gives left alignment.
        choose(0, "Русский");
        choose(1, LocaleStrings.get(137));
        press(6);
        assertEquals("Учётная запись", current().getTitle());
        // Items on the rebuilt form use the new left alignment.
        assertEquals(Graphics.LEFT, item(2, "alignment"));
    }

    @Test
    public void job10About() throws Exception {
        key('5');
        assertTrue(item(0, "text").toString().contains("(ChatNet Team)"));
        // The about text must include the emulator platform and memory figures in KB.
        assertTrue(item(1, "text").toString().matches("(?s).*MicroEmulator.*" + LocaleStrings.get(370) + " \\d+ KB\n.+ \\d+ KB\n"));
        press(242);
        assertTrue(current() instanceof AccountFormScreen);
    }

    @Test
    public void job11Help() throws Exception {
        String[] request = new String[1];
        // The emulator reports platformRequest through its message listener, and key '9' requests
        // help.
        Message.addListener((level, title, text, e) -> request[0] = text);
        key('9');
        await(() -> request[0] != null && request[0].endsWith(" http://wap.chatnet.example"));
    }

    @Test
    public void job12Exit() throws Exception {
        ((BaseFormScreen) current()).handleCommand(255);
        await(() -> MIDletBridge.getCurrentMIDlet() != MidletContext.instance);
    }

    @Test
    public void job13Persistence() throws Exception {
        // Clears the fields and reloads them from the memory store to check that the saved values
        // survived.
        AppSettings.username = AppSettings.mobileNumber = AppSettings.languageCode = "";
        AppSettings.load();
        assertEquals(USER + " +963944000111 ru", AppSettings.username + " " + AppSettings.mobileNumber + " " + AppSettings.languageCode);
    }
}
