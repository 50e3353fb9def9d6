package oracle.pgx.common.types;

/**
 * What a property belongs to.
 */
public enum EntityType {
  /**
   * GraphBuilder passes VERTEX when allocating vertex properties and EDGE for edge ones.
   */
  VERTEX, EDGE
}
