package oracle.pgx.loaders.api;

import oracle.pgx.runtime.GmGraph;

/**
 * Loads a graph into memory.
 */
public interface Loader {

  /**
   * PgxLoader parses and then builds. An exception from either step propagates.
   */
  GmGraph load() throws Exception;
}
