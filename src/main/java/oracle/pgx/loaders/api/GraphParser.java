package oracle.pgx.loaders.api;

import oracle.pgx.runtime.graphconstruction.GraphBuilder;

/**
 * Reads a graph from its source into a {@link GraphBuilder}.
 */
public interface GraphParser {

  /**
   * PgxLoader builds the returned builder right after parsing.
   */
  GraphBuilder parse() throws Exception;
}
