package app.zenvevik.bt;

/**
 * Turns the data received from the OBD device into text the screens can test.
 */
public class ProcessData {

    /**
     * The received data, one character per byte (as read with ISO-8859-1), as one contiguous
     * upper-case hex string: "(" 0x88 ")" becomes "288829".
     */
    public static String toHex(String data) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            hex.append(String.format("%02X", data.charAt(i) & 0xFF));
        }
        return hex.toString();
    }
}
