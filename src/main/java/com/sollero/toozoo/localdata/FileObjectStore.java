/*
 * Persists one Java-serialized object per file, named by PasswordUtil.encode of the type, with the
 * network session's user id appended when no directory is given. load reads the object back and
 * deletes the file on any read failure. add keeps a list in the file by loading, appending and
 * saving it, and get, put and update forward to load and save.
 */
package com.sollero.toozoo.localdata;

import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.PasswordUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileObjectStore {
    private File file;
    private String key;

    /**
     * With dir null the file sits in AppEnvironment.filesDir and differs per user; with a dir it
     * is shared by every user of that type.
     */
    public FileObjectStore(String type, String dir) {
        if (dir == null) {
            key = PasswordUtil.encode(type + UserSession.userId);
            file = new File(AppEnvironment.filesDir, key);
        } else {
            key = PasswordUtil.encode(type);
            file = new File(dir, key);
        }
    }

    public void save(Object obj) {
        ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            // Missing parent folders are created so the stream can open; errors are only printed,
            // so callers get no sign of a failed write.
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(fos = new FileOutputStream(file));
            out.writeObject(obj);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try { fos.close(); } catch (IOException ignored) {}
        }
    }
    
    private static Map cache = new HashMap();
    public Object load() {
        Object obj = null;
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                // A cached object is returned only while its soft reference still holds it;
                // otherwise the file is read again.
                if(cache.containsKey(key)){
                    obj = ((SoftReference)cache.get(key)).get();
                    if(obj != null)
                        return obj;
                }
                ObjectInputStream in = new ObjectInputStream(fis = new FileInputStream(
                        file));
                obj = in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fis != null)
                    try { fis.close(); } catch (IOException ignored) {}
                file.delete();
                obj = null;
            }
        }
        return obj;
    }
    
    public Object get() {
        return load();
    }

    public void put(Object obj) {
        save(obj);
    }

    public void update(Object obj) {
        save(obj);
    }

    /**
     * Keeps a list in the file: adds the item unless it is already there.
     */
    public void add(Object item) {
        // The stored object must be a List or this cast throws; items are compared with equals,
        // and the file is rewritten only when something was added.
        List list = (List) load();
        if (list == null)
            list = new ArrayList();
        if (!list.contains(item)) {
            list.add(item);
            save(list);
        }
    }

    public void delete() {
        if(file.exists()) 
            file.delete();
    }
}
