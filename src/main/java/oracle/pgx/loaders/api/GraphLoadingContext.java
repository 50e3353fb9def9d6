package oracle.pgx.loaders.api;

import java.util.List;
import java.util.function.Function;

import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.graphconstruction.GraphBuilderListener;

/**
 * What a {@link PgxLoader} needs: the parser for the graph and the listeners of the build.
 */
public class GraphLoadingContext {

  private final List<GraphBuilderListener> listeners;
  private final GraphParser parser;

  public <C> GraphLoadingContext(TaskContext origin, List<GraphBuilderListener> listeners, C parsingContext,
      Function<C, GraphParser> parserFactory) {
    this.listeners = listeners;
    // The parser is made once, here. getParser returns this same instance on every call.
    this.parser = parserFactory.apply(parsingContext);
  }

  public List<GraphBuilderListener> getListeners() {
    return listeners;
  }

  public GraphParser getParser() {
    return parser;
  }
}
