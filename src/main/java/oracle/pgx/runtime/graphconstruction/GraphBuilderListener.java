package oracle.pgx.runtime.graphconstruction;

import oracle.pgx.runtime.GmGraph;

/**
 * Told by the {@link GraphBuilder} when it has built a graph.
 */
public interface GraphBuilderListener {

  /**
   * Each load tells every listener once, with the graph it returns.
   */
  void graphBuilt(GmGraph graph);
}
