/*
 * Checks that the facade serves only two-tables RDBMS configs. `matches` must be true for such a
 * config and false for any other `GraphConfig` subclass. Asking `getLoader` with another kind must
 * fail with the `INVALID_DATASTORE` message, which names the config's simple class name and the
 * RDBMS datastore.
 */
package oracle.pgx.loaders.db.two_tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.TwoTablesDatastore;
import oracle.pgx.runtime.TaskContext;

public class DalTwoTablesDbLoaderFacadeTest {

  /** A config of another kind of graph. */
  static class FileGraphConfig extends GraphConfig {
  }

  @Test
  public void servesTwoTablesRdbmsConfigsOnly() {
    DalTwoTablesDbLoaderFacade facade = new DalTwoTablesDbLoaderFacade();
    assertTrue(facade.matches(TwoTablesExample.config("facade")));
    assertFalse(facade.matches(new FileGraphConfig()));

    // The loader is asked for with no listeners, so the refusal here comes from the config kind;
    // the message is expected to carry the simple name `FileGraphConfig`, not the qualified one.
    Exception error = assertThrows(IllegalArgumentException.class,
        () -> facade.getLoader(new TaskContext(), List.of(), new FileGraphConfig()));
    assertEquals(ErrorMessages.getMessage("INVALID_DATASTORE", "FileGraphConfig", TwoTablesDatastore.RDBMS),
        error.getMessage());
  }
}
