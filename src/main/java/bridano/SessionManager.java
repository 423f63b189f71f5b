/*
 * Connects and logs in over an XMPP stream on a background thread. run derives the server domain,
 * opens port 5222 and exchanges stream headers. It then optionally registers, authenticates with
 * jabber:iq queries and sends presence. The error text is updated before each step, so a failure
 * keeps the text for the step that failed. Either way, the result is saved and the login screen is
 * shown again. The socket and its streams are instance state shared by send, read and disconnect.
 */
package bridano;

import java.io.*;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

final class SessionManager implements Runnable {
    static SessionManager instance = new SessionManager();
    private StreamConnection socket;
    private InputStream in;
    private OutputStream out;

    static void start() {
        new Thread(instance).start();
    }

    public void run() {
        String service = AppSettings.serviceName;
        String jid = AppSettings.username;
        int at = jid.indexOf('@');
        // A username containing '@' supplies its own domain; otherwise fixed service names map to
        // fixed domains, with a default for all others. For example, "alice@localhost" gives
        // domain "localhost" and user "alice".
        String domain = at != -1 ? jid.substring(at + 1) : service.equals("Google Talk") ? "gmail.com"
                : service.equals("SyriaTalk") ? "syriatalk.org" : "chatnet.example";
        String query = "<username>" + escape(at != -1 ? jid.substring(0, at) : jid) + "</username><password>"
                + escape(AppSettings.password) + "</password>";
        // Defaults to string 131 for connection failures. It becomes 132 during registration, 133
        // during authentication, and is cleared only after presence is sent.
        String error = LocaleStrings.get(131);
        try {
            socket = (StreamConnection) Connector.open("socket://" + domain + ":5222");
            in = socket.openInputStream();
            out = socket.openOutputStream();
            send("<stream:stream to='" + escape(domain) + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>");
            read("<stream:stream", true);
            if (service.equals("Register New ChatNet Account")) {
                error = LocaleStrings.get(132);
                iq("register", query);
                // Once registered, the stored service becomes the plain account service, so later
                // logins skip registration.
                AppSettings.serviceName = "ChatNet";
            }
            error = LocaleStrings.get(133);
            iq("auth", query + "<resource>ChatNet</resource>");
            send("<presence/>");
            error = "";
            // On success, command 253 is left pending for screen slot 3.
            ScreenStack.set(3, 253);
        } catch (Exception e) {
            // Any failure closes the connection before the error is reported.
            disconnect();
        }
        AppSettings.lastError = error;
        AppSettings.save();
        MidletContext.instance.showLogin();
    }

    void disconnect() {
        // Nothing is open when no connection was made.
        if (socket == null) {
            return;
        }
        try {
            // The closing tag is best-effort, and its failure is ignored so the socket still gets
            // closed.
            send("</stream:stream>");
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        socket = null;
    }

    private static String escape(String s) {
        // '&' is replaced first so the ampersand added by "&lt;" is not escaped again. For
        // example, "a<b&c" becomes "a&lt;b&amp;c".
        return StringUtils.replace(StringUtils.replace(s, "&", "&amp;"), "<", "&lt;");
    }

    private void send(String xml) throws IOException {
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    private void iq(String id, String query) throws IOException {
        // The id also names the query namespace, so "auth" sends jabber:iq:auth.
        send("<iq type='set' id='" + id + "'><query xmlns='jabber:iq:" + id + "'>" + query + "</query></iq>");
        // A reply containing type='error' throws an IOException carrying the id, which ends run in
        // its catch block.
        if (read("id='" + id + "'", false).indexOf("type='error'") != -1) {
            throw new IOException(id);
        }
    }

    /**
     * Appends one byte at a time as a char and returns once the buffer holds marker and either
     * ends with "</iq>", or has its first '>' after the marker as the last character with open
     * true or a "/>" ending. End of stream throws IOException.
     */
    private String read(String marker, boolean open) throws IOException {
        StringBuffer reply = new StringBuffer();
        while (true) {
            int c = in.read();
            if (c == -1) {
                throw new IOException(marker);
            }
            reply.append((char) c);
            String s = reply.toString();
            int at = s.indexOf(marker);
            if (at != -1 && (s.endsWith("</iq>") || s.indexOf('>', at) == s.length() - 1 && (open || s.endsWith("/>")))) {
                return s;
            }
        }
    }
}
