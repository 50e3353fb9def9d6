package oracle.pgx.common.types;

/**
 * The type of vertex and edge keys.
 */
public enum IdType {
  /**
   * TwoTablesDbParser looks up each name in JAVA_TYPES to pick the Java type read from JDBC.
   */
  INTEGER, LONG, STRING
}
