/*
 * Writes one object graph to a file with Java object streams, creating the parent directories
 * first, and reads it back with load. Both methods catch every exception and only log it, so
 * callers learn of failure only through load returning null.
 */
package com.taltato.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object in a file; load returns null when the file is missing or unreadable.
 */
public class SaveCache {

	public static void save(Object obj, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			Log.e("SaveCache", "save " + path + ": " + e.getMessage());
		}
	}

	public static Object load(String path) {
		try {
			// If the stored classes no longer match what readObject expects, the exception lands
			// in the catch and load returns null.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			Log.e("SaveCache", "load " + path + ": " + e.getMessage());
			return null;
		}
	}
}
