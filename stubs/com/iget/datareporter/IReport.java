// Stand-in of luojilab's DataReporter (com.iget.datareporter, not served): who uploads a batch.
package com.iget.datareporter;

public interface IReport {
  /** Uploads one batch; the reporter waits for uploadSucess(id) or uploadFailed(id). */
  void upload(long id, byte[][] data);
}
