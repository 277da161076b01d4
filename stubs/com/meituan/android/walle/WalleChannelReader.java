// Stand-in of Walle's channel reader (com.meituan.android.walle, not served): reads the channel
// that Walle writes into the installed APK's signing block (id 0x71777777, a JSON object), or null.
package com.meituan.android.walle;

import android.content.Context;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class WalleChannelReader {
  private static final int CHANNEL_BLOCK_ID = 0x71777777;

  private WalleChannelReader() {}

  public static String getChannel(Context context) {
    String apk = context.getApplicationInfo().sourceDir;
    if (apk == null) {
      return null;
    }
    try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
      String json = readBlock(file);
      return json == null ? null : new JSONObject(json).optString("channel", null);
    } catch (IOException | JSONException e) {
      return null;
    }
  }

  private static String readBlock(RandomAccessFile file) throws IOException {
    long length = file.length();
    // The end-of-central-directory record: 22 bytes plus a comment of up to 65535 bytes.
    int tail = (int) Math.min(length, 22 + 65535);
    ByteBuffer end = read(file, length - tail, tail);
    int eocd = -1;
    for (int i = tail - 22; i >= 0; i--) {
      if (end.getInt(i) == 0x06054b50) {
        eocd = i;
        break;
      }
    }
    if (eocd < 0) {
      return null;
    }
    long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
    if (centralDirectory < 32) {
      return null;
    }
    ByteBuffer footer = read(file, centralDirectory - 24, 24);
    String magic = new String(footer.array(), 8, 16, StandardCharsets.US_ASCII);
    if (!"APK Sig Block 42".equals(magic)) {
      return null;
    }
    long blockSize = footer.getLong(0);
    long pairsStart = centralDirectory - blockSize;
    ByteBuffer pairs = read(file, pairsStart, (int) (blockSize - 24));
    while (pairs.remaining() >= 12) {
      long pairLength = pairs.getLong();
      int id = pairs.getInt();
      int valueLength = (int) (pairLength - 4);
      if (id == CHANNEL_BLOCK_ID) {
        byte[] value = new byte[valueLength];
        pairs.get(value);
        return new String(value, StandardCharsets.UTF_8);
      }
      pairs.position(pairs.position() + valueLength);
    }
    return null;
  }

  private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
    byte[] bytes = new byte[size];
    file.seek(offset);
    file.readFully(bytes);
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
  }
}
