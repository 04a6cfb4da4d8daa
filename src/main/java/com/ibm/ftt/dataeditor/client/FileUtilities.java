package com.ibm.ftt.dataeditor.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the files that the host writes on the workstation.
 */
public class FileUtilities {

	/** @return the file's bytes, or no bytes when it cannot be read */
	public static byte[] getRawContents(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			DETrace.trace(FileUtilities.class, 1, "Cannot read " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			return new byte[0];
		}
	}

	public static byte[] getRawContents(String path) {
		return getRawContents(new File(path));
	}

	/** @return the 4-byte big-endian int at offset */
	public static int byteArrayToInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}
}
