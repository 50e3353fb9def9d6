package oracle.pgx.common.types;

/**
 * The type of a vertex or edge property.
 */
public enum PropertyType {
  /**
   * Each name is a key of TwoTablesDbParser.JAVA_TYPES, which reads values by this name.
   */
  INTEGER, LONG, FLOAT, DOUBLE, BOOLEAN, STRING
}
