/*
 * Two file helpers: free space on external storage, and a hex MD5 of a file read through a
 * read-only memory-mapped buffer.
 */
package com.brivador.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {
	/** Free external storage in KB, or -1 when it is not mounted. */
	public static long getExternalFreeSpace() {
		String state = Environment.getExternalStorageState();
		long freeSpace = 0L;
		// An unmounted card gives -1, while a mounted card whose StatFs call fails leaves 0, so
		// callers can tell the two cases apart.
		if (state.equals(Environment.MEDIA_MOUNTED))
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Blocks times block size gives bytes; for example, 1000 blocks of 4096 bytes is
				// 4,096,000 bytes, which is 4000 KB.
				freeSpace = availableBlocks * blockSize / 1024L;
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			freeSpace = -1L;
		return freeSpace;
	}

	public static String computeFileMd5(File file) {
		FileInputStream fis = null;
		String rc = null;
		try {
			fis = new FileInputStream(file);
			MappedByteBuffer byteBuffer = fis.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0L, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			// BigInteger drops leading zero digits, so a digest that starts with byte 0x0f gives
			// only 31 hex characters before padding.
			rc = new BigInteger(1, md5.digest()).toString(16);
			// pad the hex digest to the full 32 characters
			while (rc.length() < 32) {
				rc = "0" + rc;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the file could not be opened, mapped or hashed.
		return rc;
	}
}
