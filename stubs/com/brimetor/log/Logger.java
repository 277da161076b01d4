// Stand-in of the maker's log wrapper over Mars xlog: appends each line at or above the level to
// <logDir>/<namePrefix>_<yyyyMMdd>.xlog (as plain text: the public key is kept, nothing is
// encrypted), starts a new numbered file past the maximum size, and deletes its files older than
// the maximum alive time when built. Lines are written at once, so flush has nothing left to do.
package com.brimetor.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
  private static final int INFO = 2;
  private static final int WARNING = 3;
  private static final int ERROR = 4;

  private final Builder config;

  private Logger(Builder config) {
    this.config = config;
    new File(config.cacheDir).mkdirs();
    File[] old = new File(config.logDir).listFiles(
        f -> f.getName().startsWith(config.namePrefix)
            && System.currentTimeMillis() - f.lastModified() > config.maxAliveTime * 1000L);
    if (old != null) {
      for (File f : old) {
        f.delete();
      }
    }
  }

  public static class Builder {
    private String cacheDir;
    private String logDir;
    private int level;
    private String pubKey;
    private String namePrefix;
    private long maxFileSize;
    private long maxAliveTime;

    public Builder setCacheDir(String cacheDir) {
      this.cacheDir = cacheDir;
      return this;
    }

    public Builder setLogDir(String logDir) {
      this.logDir = logDir;
      return this;
    }

    public Builder setLevel(int level) {
      this.level = level;
      return this;
    }

    public Builder setPubKey(String pubKey) {
      this.pubKey = pubKey;
      return this;
    }

    public Builder setNamePrefix(String namePrefix) {
      this.namePrefix = namePrefix;
      return this;
    }

    /** In bytes. */
    public Builder setMaxFileSize(long maxFileSize) {
      this.maxFileSize = maxFileSize;
      return this;
    }

    /** In seconds. */
    public Builder setMaxAliveTime(long maxAliveTime) {
      this.maxAliveTime = maxAliveTime;
      return this;
    }

    public Logger build() {
      return new Logger(this);
    }
  }

  public void i(String tag, String msg) {
    write(INFO, "I", tag, msg);
  }

  public void w(String tag, String msg) {
    write(WARNING, "W", tag, msg);
  }

  public void e(String tag, String msg) {
    write(ERROR, "E", tag, msg);
  }

  public void flush(boolean isSync) {}

  private synchronized void write(int level, String letter, String tag, String msg) {
    if (level < config.level) {
      return;
    }
    Date now = new Date();
    String base = config.namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
    new File(config.logDir).mkdirs();
    File file = new File(config.logDir, base + ".xlog");
    for (int index = 1; file.length() >= config.maxFileSize; index++) {
      file = new File(config.logDir, base + "_" + index + ".xlog");
    }
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
    try (Writer out = new FileWriter(file, true)) {
      out.write("[" + letter + "][" + time + "][" + tag + "] " + msg + "\n");
    } catch (IOException ignored) {
      // A log line that cannot be written is dropped, as xlog does.
    }
  }
}
