package oracle.pgx.config;

/**
 * The loading options of a graph config.
 */
public interface LoadingConfig {

  /**
   * The delimiter that joins the labels of a vertex in one column.
   */
  String getPropertyValueDelimiter();
}
