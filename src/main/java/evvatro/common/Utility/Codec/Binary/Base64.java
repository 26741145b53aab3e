package evvatro.common.Utility.Codec.Binary;

/**
 * Standard Base64 without line breaks, done by the platform's android.util.Base64.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return decodeBase64(data.getBytes());
    }
}
