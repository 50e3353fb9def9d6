package oracle.pgx.loaders.db.two_tables;

import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

/**
 * What a {@link TwoTablesDbParser} reads from: the config and the utils that reach the tables.
 */
public class TwoTablesDbGraphParsingContext {

  private final TwoTablesRdbmsGraphConfig config;
  private final TwoTablesDbUtils utils;

  /**
   * TwoTablesDbParser reads both values once, in its constructor.
   */
  public TwoTablesDbGraphParsingContext(TwoTablesRdbmsGraphConfig config, TwoTablesDbUtils utils) {
    this.config = config;
    this.utils = utils;
  }

  public TwoTablesRdbmsGraphConfig getConfig() {
    return config;
  }

  public TwoTablesDbUtils getUtils() {
    return utils;
  }
}
