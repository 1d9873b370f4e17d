/*
 * Mutable record pairing a timestamp with a message. LogRecorder fills it through the setters and
 * reuses the oldest evicted entry once its buffer is full.
 */
package unnamed;

public class LogEntry {
  private long timestamp;
  private String message;

  public LogEntry() {
  }

  public LogEntry(long timestamp, String message) {
    this.timestamp = timestamp;
    this.message = message;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
