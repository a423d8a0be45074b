/*
 * Reports whether a file or directory exists at the given path.
 */
package app.util;

import java.io.File;

public abstract class FileUtil {

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

}
