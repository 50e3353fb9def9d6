/*
 * Logs at debug how long each step of a task took since the previous split, and how long the whole
 * task took since the watch was made, in whole milliseconds.
 */
package oracle.pgx.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Times the steps of a task and logs them at debug.
 */
public final class StopWatch {

  private static final Logger LOG = LoggerFactory.getLogger(StopWatch.class);

  private final String name;
  private final long start = System.nanoTime();
  private long last = start;

  private StopWatch(String name) {
    this.name = name;
  }

  public static StopWatch startLiveWatch(String name) {
    return new StopWatch(name);
  }

  public void split(String step) {
    long now = System.nanoTime();
    // Integer division truncates, so a step of 1,999,999 ns logs as 1 ms.
    LOG.debug("{}: {} took {} ms", name, step, (now - last) / 1000000);
    last = now;
  }

  public void stop() {
    LOG.debug("{} took {} ms", name, (System.nanoTime() - start) / 1000000);
  }
}
