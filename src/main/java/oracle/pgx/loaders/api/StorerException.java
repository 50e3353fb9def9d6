package oracle.pgx.loaders.api;

/**
 * Storing a graph failed.
 */
public class StorerException extends Exception {

  /**
   * Only wraps a cause, so the message is cause.toString().
   */
  public StorerException(Throwable cause) {
    super(cause);
  }
}
