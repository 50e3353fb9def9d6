package oracle.pgx.config;

/**
 * The kind of datastore that holds the vertex table and the edge table.
 */
public enum TwoTablesDatastore {
  /**
   * The only value, so every TwoTablesRdbmsGraphConfig reports RDBMS.
   */
  RDBMS
}
