package oracle.pgx.runtime;

/**
 * The work that {@link Parallel} splits across threads.
 */
public final class ThreadPool {

  private ThreadPool() {
  }

  /**
   * A loop over the indices 0 to size - 1, run in segments.
   */
  public abstract static class ForEachInt {

    /**
     * Package-private, so Parallel reads it directly to cut the segments.
     */
    final int size;

    public ForEachInt(int size) {
      this.size = size;
    }

    public abstract void doSegment(int from, int to) throws InterruptedException;
  }
}
