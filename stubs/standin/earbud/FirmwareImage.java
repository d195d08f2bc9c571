// Part of the earbud and neckband stand-ins (devices): a stand-in firmware image holds its version
// as text, which the device runs once it has installed the image.
package standin.earbud;

import java.nio.charset.StandardCharsets;

public final class FirmwareImage {

    private FirmwareImage() {
    }

    /** The version text (up to 16 bytes, NUL-padded) the image holds from at on, or otherwise when it holds none. */
    public static String version(byte[] image, int at, String otherwise) {
        int end = at;
        while (end < at + 16 && end < image.length && image[end] != 0) {
            end++;
        }
        String text = new String(image, at, end - at, StandardCharsets.US_ASCII);
        return text.matches("\\d+(\\.\\d+)*") ? text : otherwise;
    }
}
