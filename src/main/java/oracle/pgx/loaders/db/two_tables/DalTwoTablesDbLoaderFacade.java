/*
 * Builds loaders and storers for the RDBMS two-tables datastore, both backed by a new
 * TwoTablesDbUtilsDal per call. getLoader wraps the config and utils in a parsing context, then in
 * a loading context that creates TwoTablesDbParser instances, and returns a PgxLoader over it.
 * Matching by graph location and format detection are not offered.
 */
package oracle.pgx.loaders.db.two_tables;

import java.util.List;

import javax.annotation.Nullable;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.TwoTablesDatastore;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.loaders.AbstractTwoTablesLoaderFacade;
import oracle.pgx.loaders.api.FormatDetector;
import oracle.pgx.loaders.api.GraphLoadingContext;
import oracle.pgx.loaders.api.Loader;
import oracle.pgx.loaders.api.PgxLoader;
import oracle.pgx.loaders.api.Storer;
import oracle.pgx.loaders.location.GraphLocation;
import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.graphconstruction.GraphBuilderListener;

/**
 * A {@code DalTwoTablesDbLoaderFacade} enables loading graphs from Oracle Database DAL to an in-memory PGX
 * representation.
 */
public class DalTwoTablesDbLoaderFacade extends AbstractTwoTablesLoaderFacade {

  @Override
  protected TwoTablesDatastore getDatastore() {
    return TwoTablesDatastore.RDBMS;
  }

  @Override
  protected boolean matchesDatastoreType(GraphLocation location) {
    // this facade never matches on a specific graph location
    return false;
  }

  @Override
  public Loader getLoader(TaskContext origin, List<GraphBuilderListener> listeners, GraphConfig config) {
    // The assert only runs with assertions enabled, so the instanceof check below is what rejects
    // other config types at runtime.
    assert matches(config);

    if (!(config instanceof TwoTablesRdbmsGraphConfig)) {
      // The message names the rejected config class and the RDBMS datastore.
      String errorMessage = ErrorMessages
          .getMessage("INVALID_DATASTORE", config.getClass().getSimpleName(), getDatastore());
      throw new IllegalArgumentException(errorMessage);
    }

    TwoTablesDbUtils utils = new TwoTablesDbUtilsDal();
    TwoTablesDbGraphParsingContext parsingContext =
        new TwoTablesDbGraphParsingContext((TwoTablesRdbmsGraphConfig) config, utils);
    GraphLoadingContext loadingContext =
        new GraphLoadingContext(origin, listeners, parsingContext, TwoTablesDbParser::new);
    return new PgxLoader(loadingContext);
  }

  @Override
  public Storer getStorer(TaskContext origin, GraphConfig config) {
    assert matches(config);
    TwoTablesDbUtilsDal utils = new TwoTablesDbUtilsDal();
    // The storer casts config to TwoTablesRdbmsGraphConfig in its constructor, so config must be
    // of that type.
    return new TwoTablesDbStorerDal(origin, config, utils);
  }

  @Nullable
  @Override
  public FormatDetector<GraphLocation> getFormatDetector(GraphLocation location) {
    // no format detection is provided for this facade
    return null;
  }
}
