/*
 * File helpers: human-readable sizes, Java serialization of one object to and from a path, reading
 * a stream into text, and guarded delete and rename. I/O failures are printed and swallowed, so
 * callers learn of them only through false or null results.
 */
package com.pelnenex.lib.utils;

import android.text.TextUtils;

import com.pelnenex.lib.utils.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 */
	public static String formatFileSize(long size) {

		// Uses two decimals in each unit, stepping by 1024: 1536 gives "1.50K" and 3145728 gives
		// "3.00M"; negative sizes fall into the byte branch.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / 1024 / 1024) + "M";
		} else {
			return df.format((double) size / 1024 / 1024 / 1024) + "G";
		}
	}

	public static boolean deleteFile(File file) {
		if (file != null && file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static void writeObjectToFile(Object obj, String path) {
		Logger.debug("storege", "writeObjectToPath path = " + path);
		if (TextUtils.isEmpty(path) || obj == null) {
			return;
		}

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				// A missing file is created first; an existing one is truncated when
				// FileOutputStream opens it.
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			// obj must be Serializable; otherwise writeObject throws, and the IOException handler
			// catches it.
			oos.writeObject(obj);

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The object stream is closed before the file stream it wraps.
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Logger.debug("file_log", "writeObjectToPath done");
	}

	public static Object readObjectFromFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// Stays null unless readObject succeeds, so an empty path, a missing file and every caught
		// failure all return null.
		Object object = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return object;
	}

	/**
	 * Convert a inputStream to string
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readStreamToString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			// readLine drops line terminators, so lines are joined without separators: "a\nb"
			// becomes "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the caller's stream as well, so it cannot be read again after this
				// returns.
				reader.close();
				inputStreamReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static boolean renameFile(File source, File target) {
		// Returns false for a null or missing source or a null target; otherwise returns the
		// result of File.renameTo.
		if (source == null || !source.exists() || target == null) {
			return false;
		}
		return source.renameTo(target);
	}
}
