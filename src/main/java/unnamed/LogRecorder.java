/*
 * Buffers log lines in memory and uploads them in batches of up to 1000 through ConfigLogRequest.
 * record appends entries and reuses the oldest one once the buffer is full. flushIfFull either
 * uploads at once or sets flushPending, so that record starts the upload when the buffer fills.
 * While an upload runs, paused makes record drop new lines until the request answers.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.sceneadsdk.base.SdkContextProvider;
import com.obraren.sceneadsdk.base.net.NetParamsHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

public class LogRecorder {
  private static final int MAX_ENTRIES = 1000;
  private static volatile LogRecorder instance;
  private volatile boolean paused = false;
  private volatile boolean flushPending = false;
  private volatile boolean enabled = false;
  private volatile int level = 5;
  DateFormat dateFormat = new SimpleDateFormat("MMdd HH:mm:ss.SSS");
  Date date = new Date();
  private Deque<LogEntry> entries;

  private LogRecorder() {
    entries = new ArrayDeque<LogEntry>(MAX_ENTRIES);
  }

  public static LogRecorder getInstance() {
    if (instance == null) {
      synchronized (LogRecorder.class) {
        if (instance == null) {
          instance = new LogRecorder();
        }
      }
    }

    return instance;
  }

  public void record(
          String tag,
          String record) {
    if (TextUtils.equals(tag, "NetRequest")) {
      return;
    }
    if (!enabled) {
      return;
    }
    if (paused) {
      return;
    }

    // level starts at 5. A value below 1 empties the whole buffer on every record call.
    if (level < 1) {
      entries.clear();
      return;
    }

    LogEntry entry = null;
    // At capacity, the oldest entry is taken off the front and rewritten. This keeps the deque at
    // no more than 1000 entries without creating a new object.
    if (entries.size() >= MAX_ENTRIES) {
      entry = entries.pollFirst();
    }
    if (entry == null) {
      entry = new LogEntry();
    }
    entry.setMessage(record);
    entry.setTimestamp(System.currentTimeMillis());
    entries.offerLast(entry);

    // Nothing in this class clears flushPending once it is set. After the first deferred
    // flushIfFull, every record that fills the buffer starts another upload.
    if (flushPending && entries.size() >= MAX_ENTRIES) {
      flushIfFull();
    }
  }

  public void flushIfFull() {
    if (enabled && !paused && level > 0 && entries.size() >= MAX_ENTRIES) {
      // Setting paused first makes record drop lines while writeEntries drains the deque on the
      // worker thread.
      paused = true;
      ThreadUtils.runOnWorkThread(() -> {
        writeEntries();
      });
    } else {
      if (!paused) {
        flushPending = true;
      }
    }
  }

  private void writeEntries() {
    StringBuilder sb = new StringBuilder();

    sb.append(NetParamsHelper.getCommonParams(SdkContextProvider.getContext()).toString());
    sb.append("\n\n");
    // Lines are numbered from 1, as in No.1 followed by the time in MMdd HH:mm:ss.SSS form, then a
    // colon and the message. The one shared Date is reset for each entry.
    int i = 1;
    while (true) {
      LogEntry entry = entries.pollFirst();
      if (entry == null) {
        break;
      }
      date.setTime(entry.getTimestamp());
      sb.append("No.").append(i++).append(" ").append(dateFormat.format(date)).append(":   ").append(entry.getMessage()).append("\n");
    }
    new ConfigLogRequest(SdkContextProvider.getContext()).sendLog(sb, response -> paused = false, error -> paused = false);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
