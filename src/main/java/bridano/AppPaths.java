/*
 * Static helpers for platform facts: a fixed base path, the platform property, heap figures from
 * the runtime, and a help request that the running MIDlet passes to the platform.
 */
package bridano;

import javax.microedition.io.ConnectionNotFoundException;

final class AppPaths {
    static String basePath() {
        return "/";
    }

    static String platformInfo() {
        return System.getProperty("microedition.platform");
    }

    static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    static void showHelp() {
        try {
            // The platform may refuse the request with ConnectionNotFoundException, which is
            // swallowed so asking for help leaves the current screen as it is.
            MidletContext.instance.platformRequest("http://wap.chatnet.example");
        } catch (ConnectionNotFoundException e) {
        }
    }
}
