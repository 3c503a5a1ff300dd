/*
 * Persists a named byte payload per post by Java-serializing the whole object to a file under
 * filesDir plus marks, keyed by post id. save and writeToDisk replace any existing file. load
 * reads the file back and, when it holds a MarkStore, stores it as the shared instance that
 * getInstance then returns.
 */
package com.sollero.toozoo.entity;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MarkStore implements Serializable {
	private static MarkStore instance;
	private String name;
	private byte[] data;

	public MarkStore() {

	}

	/**
	 * Until load succeeds, each call returns a new, unshared object rather than caching one.
	 */
	public static MarkStore getInstance() {
		if (instance == null) {
			return new MarkStore();
		} else {
			return instance;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	public void save(int postID){
		
		writeToDisk(postID);
	}

	public void writeToDisk(int postID) {
		File file = new File(buildPath("marks",postID));
		// Only the immediate parent directory is created, so filesDir must already exist.
		if (!file.exists()) {
			File dir = file.getParentFile();
			dir.mkdir();
		} else {
			file.delete();
		}

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(this);
			oos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public MarkStore load(int postID) {

		File file = new File(buildPath("marks",postID));
		if (file.exists()) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new FileInputStream(file));
				Object obj = ois.readObject();
				ois.close();
				if (obj instanceof MarkStore) {
					instance = (MarkStore) obj;
				}
				// If the file held another type, the previously loaded instance, possibly null, is
				// returned.
				return instance;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Null means there is no file for this post or the read failed.
		return null;
	}

	private String buildPath(String dir, int postid) {
		// filesDir is appended with no separator, e.g. filesDir "/data/f/" and post 7 give
		// "/data/f/marks/7".
		StringBuilder sb = new StringBuilder(String.valueOf(AppEnvironment.filesDir));
		sb.append(dir).append("/").append(postid);

		return sb.toString();
	}

}
