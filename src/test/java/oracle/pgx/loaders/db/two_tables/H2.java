/*
 * Runs plain SQL on the database that a config's JDBC URL points at, so tests can create and fill
 * tables before a load and read rows back after a store. Each call opens its own connection as
 * user `sa` with an empty password and closes it before returning.
 */
package oracle.pgx.loaders.db.two_tables;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

/**
 * Plain SQL on the database of a config, for the tests.
 */
final class H2 {

  private H2() {
  }

  static void execute(TwoTablesRdbmsGraphConfig config, String... statements) throws SQLException {
    try (Connection conn = DriverManager.getConnection(config.getJdbcUrl(), "sa", "");
        Statement statement = conn.createStatement()) {
      // Statements run in the given order on one statement object; the first one that fails
      // throws, and the rest are not run.
      for (String sql : statements) {
        statement.execute(sql);
      }
    }
  }

  /**
   * The rows of a query, each as its values joined by "|".
   */
  static List<String> rows(TwoTablesRdbmsGraphConfig config, String query) throws SQLException {
    List<String> rows = new ArrayList<>();
    try (Connection conn = DriverManager.getConnection(config.getJdbcUrl(), "sa", "");
        ResultSet rs = conn.createStatement().executeQuery(query)) {
      while (rs.next()) {
        List<String> values = new ArrayList<>();
        // JDBC columns count from 1. A SQL NULL comes back as null and is joined as the text null,
        // so a row reads like `4|52|3.25|dee|null`.
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          values.add(rs.getString(i));
        }
        rows.add(String.join("|", values));
      }
    }
    return rows;
  }
}
