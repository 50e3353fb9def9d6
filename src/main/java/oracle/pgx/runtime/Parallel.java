package oracle.pgx.runtime;

import java.util.stream.IntStream;

/**
 * Runs loops across the available processors.
 */
public final class Parallel {

  private Parallel() {
  }

  /**
   * Runs the loop in one segment per processor and returns when all segments are done.
   */
  public static void foreach(ThreadPool.ForEachInt loop) {
    int segments = Runtime.getRuntime().availableProcessors();
    IntStream.range(0, segments).parallel().forEach(i -> {
      try {
        // Bounds are computed in long, so size * (i + 1) cannot overflow. For size 10 on 4
        // segments: [0,2), [2,5), [5,7), [7,10).
        loop.doSegment((int) ((long) loop.size * i / segments), (int) ((long) loop.size * (i + 1) / segments));
      } catch (InterruptedException e) {
        // Restores the interrupt flag before rethrowing unchecked, since forEach cannot throw
        // checked exceptions.
        Thread.currentThread().interrupt();
        throw new IllegalStateException(e);
      }
    });
  }
}
