/*
 * Gives the two-tables utils their shared helpers: choosing the owner of the tables, splitting
 * property configs into matching lists of names and types, and opening and closing the JDBC
 * connections. Subclasses supply the reading, preparing and writing of the tables.
 */
package oracle.pgx.loaders.db.two_tables;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

/**
 * The part of {@link TwoTablesDbUtils} that does not depend on how the tables are accessed.
 */
public abstract class AbstractTwoTablesDbUtils implements TwoTablesDbUtils {

  /**
   * The owner of the tables: the schema, else the user name.
   */
  protected String getSchemaOrUsername(TwoTablesRdbmsGraphConfig graphConfig) {
    // A schema set in the config wins; with none, the user name serves as the owner.
    return graphConfig.getSchema() != null ? graphConfig.getSchema() : graphConfig.getUsername();
  }

  /**
   * Keeps the order of props, so index i of these names matches index i of getTypes.
   */
  protected List<String> getNames(List<GraphPropertyConfig> props) {
    List<String> names = new ArrayList<>();
    for (GraphPropertyConfig prop : props) {
      names.add(prop.getName());
    }
    return names;
  }

  protected List<PropertyType> getTypes(List<GraphPropertyConfig> props) {
    List<PropertyType> types = new ArrayList<>();
    for (GraphPropertyConfig prop : props) {
      types.add(prop.getType());
    }
    return types;
  }

  @Override
  public Connection[] openConnections(TwoTablesRdbmsGraphConfig graphConfig) throws SQLException {
    // Opens getNumConnections connections one after another, each to the same URL with the same
    // user and password; the default is one.
    Connection[] connections = new Connection[graphConfig.getNumConnections()];
    for (int i = 0; i < connections.length; i++) {
      connections[i] = DriverManager.getConnection(graphConfig.getJdbcUrl(), graphConfig.getUsername(),
          graphConfig.getPassword());
    }
    return connections;
  }

  @Override
  public void quietlyClose(Connection[] connections) {
    if (connections == null) {
      return;
    }
    // Each close runs in its own try, so an error on one connection still lets the rest close.
    // Null entries are skipped.
    for (Connection connection : connections) {
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        // closing is best effort
      }
    }
  }
}
