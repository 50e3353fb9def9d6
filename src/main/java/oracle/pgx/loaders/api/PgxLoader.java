package oracle.pgx.loaders.api;

import oracle.pgx.runtime.GmGraph;

/**
 * Loads a graph by running the parser of its context and building what it read.
 */
public class PgxLoader implements Loader {

  private final GraphLoadingContext context;

  public PgxLoader(GraphLoadingContext context) {
    this.context = context;
  }

  @Override
  public GmGraph load() throws Exception {
    // Each call runs the context's single parser again and builds a new graph.
    return context.getParser().parse().build(context.getListeners());
  }
}
