package bridano;

import javax.microedition.lcdui.Image;

/** The art is missing: every icon is a blank placeholder. */
final class Styles {
    /**
     * Each call makes a new blank 16x16 image; index is unused.
     */
    static Image get(int index) {
        return Image.createImage(16, 16);
    }
}
