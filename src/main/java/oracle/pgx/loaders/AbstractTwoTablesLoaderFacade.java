package oracle.pgx.loaders;

import java.util.List;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.TwoTablesDatastore;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.loaders.api.FormatDetector;
import oracle.pgx.loaders.api.Loader;
import oracle.pgx.loaders.api.Storer;
import oracle.pgx.loaders.location.GraphLocation;
import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.graphconstruction.GraphBuilderListener;

/**
 * The base of the facades that load and store graphs kept in a vertex table and an edge table.
 */
public abstract class AbstractTwoTablesLoaderFacade {

  /**
   * Compared in matches with the datastore that the config reports.
   */
  protected abstract TwoTablesDatastore getDatastore();

  protected abstract boolean matchesDatastoreType(GraphLocation location);

  public abstract Loader getLoader(TaskContext origin, List<GraphBuilderListener> listeners, GraphConfig config);

  public abstract Storer getStorer(TaskContext origin, GraphConfig config);

  public abstract FormatDetector<GraphLocation> getFormatDetector(GraphLocation location);

  /**
   * Tells whether this facade serves the config: a two-tables config of its datastore.
   */
  public boolean matches(GraphConfig config) {
    // The instanceof test runs first, so the cast cannot fail. Any other kind of config returns
    // false.
    return config instanceof TwoTablesRdbmsGraphConfig
        && ((TwoTablesRdbmsGraphConfig) config).getDatastore() == getDatastore();
  }
}
