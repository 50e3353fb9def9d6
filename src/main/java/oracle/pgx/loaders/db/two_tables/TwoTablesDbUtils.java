package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

/**
 * Reads and writes the vertex table and the edge table of a two-tables graph.
 */
public interface TwoTablesDbUtils {

  /**
   * Reads split {@code partition + i} of {@code numConnections} splits of the vertex table on
   * connection i.
   */
  ResultSet[] readVerticesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
      int numConnections, int partition);

  /**
   * Reads the edge table as {@link #readVerticesAndProperties} reads the vertex table.
   */
  ResultSet[] readEdgesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
      int numConnections, int partition);

  /**
   * Takes one connection, unlike the reads, which take one per split.
   */
  void prepareVertexTable(TwoTablesRdbmsGraphConfig graphConfig, Connection connection,
      boolean vertexLabelsLoadingEnabled);

  void prepareEdgeTable(TwoTablesRdbmsGraphConfig graphConfig, Connection connection);

  void writeVerticesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections, int batchSize,
      Iterator<Vertex>[] vertexIterators);

  void writeEdgesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections, int batchSize,
      Iterator<Edge>[] edgeIterators);

  /**
   * In AbstractTwoTablesDbUtils this opens NUM_CONNECTIONS connections. Callers release them with
   * quietlyClose.
   */
  Connection[] openConnections(TwoTablesRdbmsGraphConfig graphConfig) throws SQLException;

  /**
   * Closes the connections, ignoring null ones and errors.
   */
  void quietlyClose(Connection[] connections);
}
