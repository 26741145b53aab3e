/*
 * Persists a string map as an XML properties file in the app's files directory and reads it back
 * into a new HashMap. A read returns null when no file exists, so a caller can tell a first run
 * from a saved empty map. A write replaces the whole file in MODE_PRIVATE and only logs an
 * IOException instead of throwing it, so a failed save is silent to the caller.
 */
package evvatro.common.Utility;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps a map of settings as an XML properties file in the app's private files.
 */
public class PropertyUtility {

    /** Returns null while the file does not exist yet. */
    public static Map<String, String> readProperties(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        // Checked before opening the file, so a first run gets null instead of a
        // FileNotFoundException.
        if (!file.exists()) {
            return null;
        }

        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.loadFromXML(in);
        }

        Map<String, String> values = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        return values;
    }

    /** A null value is written as "". */
    public static void writeProperties(Context context, Map<String, String> values, String fileName) {
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Properties is a Hashtable, which throws NullPointerException on a null value, so
            // null values are turned into empty strings here. A null key would still throw.
            properties.setProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }

        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            properties.storeToXML(out, null);
        } catch (IOException e) {
            WFLogManager.getInstance().printStackTrace(e);
        }
    }
}
