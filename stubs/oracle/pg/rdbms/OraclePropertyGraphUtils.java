package oracle.pg.rdbms;

import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Element;
import com.tinkerpop.blueprints.Vertex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import oracle.pg.common.OraclePropertyGraphException;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * Stand-in for the property-graph library's two-tables calls, written over plain JDBC. Tables are
 * named owner.table; the element map renames the default columns VID, VL, EID, SVID, DVID and EL.
 * Reads split the rows by ORA_HASH of the key.
 */
public final class OraclePropertyGraphUtils {

  // the SQL type of each IdType and PropertyType, by name
  private static final Map<String, String> SQL_TYPES = Map.of("INTEGER", "NUMBER(10)", "LONG", "NUMBER(19)",
      "FLOAT", "BINARY_FLOAT", "DOUBLE", "BINARY_DOUBLE", "BOOLEAN", "NUMBER(1)", "STRING", "VARCHAR2(4000)");

  private OraclePropertyGraphUtils() {
  }

  /**
   * Creates the vertex table: the key column, then the property columns. {@code options} and
   * {@code flag} are taken as the callers pass them and not used here.
   */
  public static void prepareTwoTablesGraphVertexTab(Connection conn, String owner, String table,
      List<String> names, List<PropertyType> types, String tablespace, Object options, boolean flag,
      Map<String, String> elementMap, IdType vertexIdType) {
    List<String> columns = new ArrayList<>();
    columns.add(column(elementMap, "VID") + " " + SQL_TYPES.get(vertexIdType.name()));
    create(conn, owner, table, columns, names, types, tablespace);
  }

  /**
   * Creates the edge table: the key column with the key flag, the source and destination columns,
   * the label column with the label flag, then the property columns.
   */
  public static void prepareTwoTablesGraphEdgeTab(Connection conn, String owner, String table, List<String> names,
      List<PropertyType> types, String tablespace, Object options, boolean flag, Map<String, String> elementMap,
      IdType vertexIdType, IdType edgeIdType, boolean hasLabel, boolean hasKey) {
    List<String> columns = new ArrayList<>();
    if (hasKey) {
      columns.add(column(elementMap, "EID") + " " + SQL_TYPES.get(edgeIdType.name()));
    }
    columns.add(column(elementMap, "SVID") + " " + SQL_TYPES.get(vertexIdType.name()));
    columns.add(column(elementMap, "DVID") + " " + SQL_TYPES.get(vertexIdType.name()));
    if (hasLabel) {
      columns.add(column(elementMap, "EL") + " " + SQL_TYPES.get("STRING"));
    }
    create(conn, owner, table, columns, names, types, tablespace);
  }

  public static void writeTwoTablesGraphVertexAndProperties(Connection[] conns, String owner, String table,
      int batchSize, Iterator<Vertex>[] iterators, Map<String, String> elementMap, IdType vertexIdType) {
    write(conns, owner, table, batchSize, iterators, vertex -> {
      Map<String, Object> row = new LinkedHashMap<>();
      row.put(column(elementMap, "VID"), vertex.getId());
      return properties(row, vertex);
    });
  }

  public static void writeTwoTablesGraphEdgeAndProperties(Connection[] conns, String owner, String table,
      int batchSize, Iterator<Edge>[] iterators, Map<String, String> elementMap, IdType vertexIdType,
      IdType edgeIdType, boolean hasLabel, boolean hasKey) {
    write(conns, owner, table, batchSize, iterators, edge -> {
      Map<String, Object> row = new LinkedHashMap<>();
      if (hasKey) {
        row.put(column(elementMap, "EID"), edge.getId());
      }
      row.put(column(elementMap, "SVID"), edge.getVertex(Direction.OUT).getId());
      row.put(column(elementMap, "DVID"), edge.getVertex(Direction.IN).getId());
      if (hasLabel) {
        row.put(column(elementMap, "EL"), edge.getLabel());
      }
      return properties(row, edge);
    });
  }

  /**
   * Reads split {@code partition + i} of {@code numConnections} splits on connection i: the key
   * column and the named columns.
   */
  public static ResultSet[] readTwoTablesGraphVertexAndProperties(Connection[] conns, String owner, String table,
      List<String> names, int numConnections, int partition, Map<String, String> elementMap,
      IdType vertexIdType) {
    List<String> columns = new ArrayList<>(names);
    columns.add(0, column(elementMap, "VID"));
    return read(conns, owner, table, columns, column(elementMap, "VID"), numConnections, partition);
  }

  /**
   * Reads the edge table as the vertex table is read: the key column with the key flag, the source
   * and destination columns, the named columns and the label column with the label flag.
   */
  public static ResultSet[] readTwoTablesGraphEdgeAndProperties(Connection[] conns, String owner, String table,
      List<String> names, int numConnections, int partition, Map<String, String> elementMap, IdType edgeIdType,
      boolean hasLabel, boolean hasKey, IdType vertexIdType) {
    List<String> columns = new ArrayList<>();
    if (hasKey) {
      columns.add(column(elementMap, "EID"));
    }
    columns.add(column(elementMap, "SVID"));
    columns.add(column(elementMap, "DVID"));
    columns.addAll(names);
    if (hasLabel) {
      columns.add(column(elementMap, "EL"));
    }
    String splitKey = hasKey ? column(elementMap, "EID") : column(elementMap, "SVID");
    return read(conns, owner, table, columns, splitKey, numConnections, partition);
  }

  /**
   * Tells whether the owner has the table; names are taken as unquoted, upper case identifiers.
   */
  public static boolean hasTable(Connection conn, String table, String owner) {
    try (ResultSet rs = conn.getMetaData().getTables(null, owner.toUpperCase(), table.toUpperCase(), null)) {
      return rs.next();
    } catch (SQLException e) {
      throw new OraclePropertyGraphException(e);
    }
  }

  public static void dropTable(Connection conn, String table) {
    execute(conn, "DROP TABLE " + table);
  }

  private static String column(Map<String, String> elementMap, String name) {
    return elementMap.getOrDefault(name, name);
  }

  private static void create(Connection conn, String owner, String table, List<String> columns, List<String> names,
      List<PropertyType> types, String tablespace) {
    for (int i = 0; i < names.size(); i++) {
      columns.add(names.get(i) + " " + SQL_TYPES.get(types.get(i).name()));
    }
    execute(conn, "CREATE TABLE " + owner + "." + table + " (" + String.join(", ", columns) + ")"
        + (tablespace == null ? "" : " TABLESPACE " + tablespace));
  }

  private static void execute(Connection conn, String sql) {
    try (Statement statement = conn.createStatement()) {
      statement.execute(sql);
    } catch (SQLException e) {
      throw new OraclePropertyGraphException(e);
    }
  }

  private static Map<String, Object> properties(Map<String, Object> row, Element element) {
    for (String key : element.getPropertyKeys()) {
      row.put(key, element.getProperty(key));
    }
    return row;
  }

  /**
   * Writes each iterator on its own connection, in its own thread, in batches, and commits.
   */
  private static <E> void write(Connection[] conns, String owner, String table, int batchSize,
      Iterator<E>[] iterators, Function<E, Map<String, Object>> toRow) {
    List<Thread> threads = new ArrayList<>();
    List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    for (int i = 0; i < conns.length; i++) {
      Connection conn = conns[i];
      Iterator<E> iterator = iterators[i];
      Thread thread = new Thread(() -> {
        try {
          insert(conn, owner, table, batchSize, iterator, toRow);
        } catch (SQLException | RuntimeException e) {
          errors.add(e);
        }
      });
      threads.add(thread);
      thread.start();
    }
    try {
      for (Thread thread : threads) {
        thread.join();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      errors.add(e);
    }
    if (!errors.isEmpty()) {
      throw new OraclePropertyGraphException(errors.get(0));
    }
  }

  private static <E> void insert(Connection conn, String owner, String table, int batchSize, Iterator<E> iterator,
      Function<E, Map<String, Object>> toRow) throws SQLException {
    PreparedStatement insert = null;
    int rows = 0;
    while (iterator != null && iterator.hasNext()) {
      Map<String, Object> row = toRow.apply(iterator.next());
      if (insert == null) {
        insert = conn.prepareStatement("INSERT INTO " + owner + "." + table + " (" + String.join(", ", row.keySet())
            + ") VALUES (" + String.join(", ", Collections.nCopies(row.size(), "?")) + ")");
      }
      int index = 1;
      for (Object value : row.values()) {
        insert.setObject(index++, value);
      }
      insert.addBatch();
      if (++rows % batchSize == 0) {
        insert.executeBatch();
      }
    }
    if (insert != null) {
      insert.executeBatch();
      insert.close();
      conn.commit();
    }
  }

  private static ResultSet[] read(Connection[] conns, String owner, String table, List<String> columns,
      String splitKey, int numConnections, int partition) {
    ResultSet[] results = new ResultSet[conns.length];
    try {
      for (int i = 0; i < conns.length; i++) {
        PreparedStatement select = conns[i].prepareStatement("SELECT " + String.join(", ", columns) + " FROM " + owner
            + "." + table + " WHERE ORA_HASH(TO_CHAR(" + splitKey + "), ?) = ?");
        select.setInt(1, numConnections - 1);
        select.setInt(2, partition + i);
        results[i] = select.executeQuery();
      }
    } catch (SQLException e) {
      throw new OraclePropertyGraphException(e);
    }
    return results;
  }
}
