package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helper class for installation IDs. It produces a random UUID on first use and stores it in the
 * file "INSTALLATION", so the ID stays stable for the whole installation of the app.
 */
public abstract class InstallationId {
    /**
     * Cached after the first read. The synchronized accessor keeps one thread at a time creating
     * or reading the file.
     */
    private static String installationId;

    /**
     * Returns a randomly generated GUID for this installation, which will be created and
     * saved on first launch.
     */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            // Lives in the app's private files dir, so clearing data or reinstalling yields a new
            // id.
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeInstallationId(installation);
                }
                // Read back rather than kept from the write, so the cached value always matches
                // the file's contents.
                installationId = readFile(installation);
            } catch (Exception e) {
                // Any IO failure surfaces as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationId(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        // A random UUID string of 36 characters.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
