// Stand-in of Tencent MMKV (its native library cannot load on the JVM): a key-value store per id,
// kept in memory and written through to a properties file under the root that initialize() sets.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
  public static final int MULTI_PROCESS_MODE = 2;

  private static String rootDir;
  private static final Map<String, MMKV> instances = new HashMap<>();

  private final File file;
  private final Properties values = new Properties();

  private MMKV(File file) {
    this.file = file;
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        values.load(in);
      } catch (IOException e) {
        throw new IllegalStateException("cannot read " + file, e);
      }
    }
  }

  /** Sets the root folder, filesDir/mmkv, and returns it. */
  public static String initialize(Context context) {
    File root = new File(context.getFilesDir(), "mmkv");
    root.mkdirs();
    synchronized (instances) {
      if (!root.getAbsolutePath().equals(rootDir)) {
        instances.clear();
      }
      rootDir = root.getAbsolutePath();
    }
    return rootDir;
  }

  /**
   * The mode is ignored here: each id maps to one instance shared only within this process, with
   * none of the cross-process locking that MMKV's MULTI_PROCESS_MODE gives.
   */
  public static MMKV mmkvWithID(String mmapID, int mode) {
    synchronized (instances) {
      if (rootDir == null) {
        throw new IllegalStateException("You should Call MMKV.initialize() first.");
      }
      MMKV kv = instances.get(mmapID);
      if (kv == null) {
        kv = new MMKV(new File(rootDir, mmapID));
        instances.put(mmapID, kv);
      }
      return kv;
    }
  }

  private synchronized boolean put(String key, String value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.setProperty(key, value);
    }
    // Every write rewrites the whole properties file, whereas MMKV appends the change to a
    // memory-mapped file.
    try (OutputStream out = new FileOutputStream(file)) {
      values.store(out, null);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public boolean encode(String key, boolean value) {
    return put(key, String.valueOf(value));
  }

  public boolean encode(String key, int value) {
    return put(key, String.valueOf(value));
  }

  public boolean encode(String key, long value) {
    return put(key, String.valueOf(value));
  }

  public boolean encode(String key, double value) {
    return put(key, String.valueOf(value));
  }

  /** A null value removes the key. */
  public boolean encode(String key, String value) {
    return put(key, value);
  }

  public synchronized boolean containsKey(String key) {
    return values.containsKey(key);
  }

  public boolean decodeBool(String key) {
    return decodeBool(key, false);
  }

  public synchronized boolean decodeBool(String key, boolean defaultValue) {
    String value = values.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public synchronized int decodeInt(String key, int defaultValue) {
    String value = values.getProperty(key);
    try {
      return value == null ? defaultValue : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public String decodeString(String key) {
    return decodeString(key, null);
  }

  public synchronized String decodeString(String key, String defaultValue) {
    return values.getProperty(key, defaultValue);
  }

  public String getString(String key, String defaultValue) {
    return decodeString(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return decodeBool(key, defaultValue);
  }

  public MMKV putString(String key, String value) {
    put(key, value);
    return this;
  }

  public MMKV putBoolean(String key, boolean value) {
    encode(key, value);
    return this;
  }
}
