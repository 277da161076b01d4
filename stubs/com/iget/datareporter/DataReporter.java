// Stand-in of luojilab's DataReporter (com.iget.datareporter, not served), a working replacement:
// a queue of records kept as files in its folder, handed to IReport.upload in batches on one
// worker thread; a batch's files are deleted on uploadSucess and the batch is offered again after
// the retry interval on uploadFailed. Records older than the expiry are dropped, and the oldest go
// when the folder passes its size limit.
package com.iget.datareporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DataReporter {
  private final File folder;
  private final IReport report;
  private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
  private long expiredSeconds = Long.MAX_VALUE / 1000;
  private int reportCount = 50;
  private long reportingIntervalMillis = 1000;
  private long fileMaxSize = Long.MAX_VALUE;
  private int retrySeconds = 3;
  private boolean started;
  private long nextRecord = System.currentTimeMillis() * 1000;
  private long nextBatch;
  private long inFlight = -1;
  private List<File> inFlightFiles = new ArrayList<>();

  private DataReporter(File folder, IReport report) {
    this.folder = folder;
    this.report = report;
    folder.mkdirs();
  }

  public static DataReporter makeDataReporter(String appId, String path, String key, IReport report) {
    return new DataReporter(new File(path), report);
  }

  public void setExpiredTime(long seconds) {
    expiredSeconds = seconds;
  }

  public void setReportCount(int count) {
    reportCount = count;
  }

  public void setReportingInterval(long millis) {
    reportingIntervalMillis = millis;
  }

  public void setFileMaxSize(int bytes) {
    fileMaxSize = bytes;
  }

  public void setRetryInterval(int seconds) {
    retrySeconds = seconds;
  }

  public void start() {
    worker.execute(() -> {
      started = true;
      offer();
    });
  }

  /** Offers what is queued now. */
  public void reaWaken() {
    worker.execute(this::offer);
  }

  public void push(byte[] data) {
    worker.execute(() -> {
      try {
        Files.write(new File(folder, (nextRecord++) + ".rec").toPath(), data);
      } catch (IOException e) {
        return;
      }
      trimToSize();
      worker.schedule(this::offer, reportingIntervalMillis, TimeUnit.MILLISECONDS);
    });
  }

  public void uploadSucess(long id) {
    worker.execute(() -> {
      if (id != inFlight) {
        return;
      }
      for (File file : inFlightFiles) {
        file.delete();
      }
      inFlight = -1;
      worker.schedule(this::offer, reportingIntervalMillis, TimeUnit.MILLISECONDS);
    });
  }

  public void uploadFailed(long id) {
    worker.execute(() -> {
      if (id != inFlight) {
        return;
      }
      inFlight = -1;
      worker.schedule(this::offer, retrySeconds, TimeUnit.SECONDS);
    });
  }

  private List<File> records() {
    File[] files = folder.listFiles((dir, name) -> name.endsWith(".rec"));
    List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
    list.sort(Comparator.comparing(File::getName));
    return list;
  }

  private void trimToSize() {
    List<File> list = records();
    long total = 0;
    for (File file : list) {
      total += file.length();
    }
    for (int i = 0; total > fileMaxSize && i < list.size(); i++) {
      total -= list.get(i).length();
      list.get(i).delete();
    }
  }

  private void offer() {
    if (!started || inFlight >= 0) {
      return;
    }
    long oldest = System.currentTimeMillis() - expiredSeconds * 1000;
    List<File> batch = new ArrayList<>();
    List<byte[]> data = new ArrayList<>();
    for (File file : records()) {
      if (file.lastModified() < oldest) {
        file.delete();
        continue;
      }
      if (batch.size() == reportCount) {
        break;
      }
      try {
        data.add(Files.readAllBytes(file.toPath()));
        batch.add(file);
      } catch (IOException e) {
        file.delete();
      }
    }
    if (batch.isEmpty()) {
      return;
    }
    inFlight = ++nextBatch;
    inFlightFiles = batch;
    report.upload(inFlight, data.toArray(new byte[0][]));
  }
}
