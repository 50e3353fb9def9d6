/*
 * Loads a two-tables graph from a database into a GraphBuilder. It opens the configured
 * connections, reads each split of the vertex table, then each split of the edge table, and closes
 * the connections in a finally block, so they are closed on failure too. Keys and property values
 * are fetched with getObject in the Java class that JAVA_TYPES maps from the config's type names.
 */
package oracle.pgx.loaders.db.two_tables;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.loaders.api.GraphParser;
import oracle.pgx.runtime.graphconstruction.GraphBuilder;

/**
 * Reads every split of the vertex table, then of the edge table, into a {@link GraphBuilder}.
 */
public class TwoTablesDbParser implements GraphParser {

  // the Java type of each IdType and PropertyType, by name
  private static final Map<String, Class<?>> JAVA_TYPES = Map.of("INTEGER", Integer.class, "LONG", Long.class,
      "FLOAT", Float.class, "DOUBLE", Double.class, "BOOLEAN", Boolean.class, "STRING", String.class);

  private final TwoTablesRdbmsGraphConfig config;
  private final TwoTablesDbUtils utils;

  public TwoTablesDbParser(TwoTablesDbGraphParsingContext context) {
    this.config = context.getConfig();
    this.utils = context.getUtils();
  }

  @Override
  public GraphBuilder parse() throws SQLException {
    GraphBuilder builder = new GraphBuilder(config.getVertexProps(), config.getEdgeProps());
    // This one class reads the vertex key column and both edge end columns, so edge ends come back
    // as the same type as vertex keys and can be matched to them.
    Class<?> vertexIdType = JAVA_TYPES.get(config.getVertexIdType().name());
    Connection[] connections = null;
    try {
      // Assigned inside the try so that the finally can close whatever was opened. If opening
      // throws, connections stays null, which quietlyClose accepts.
      connections = utils.openConnections(config);
      // Asks for connections.length splits starting at partition 0, one result set per connection.
      for (ResultSet rs : utils.readVerticesAndProperties(config, connections, connections.length, 0)) {
        while (rs.next()) {
          Set<String> labels = new LinkedHashSet<>();
          // Labels are read only when vertex label loading is on; otherwise, and for a null or
          // empty cell, the vertex gets an empty set.
          String cell = config.isVertexLabelsLoadingEnabled() ? rs.getString(config.getNodesLabelColumn()) : null;
          if (cell != null && !cell.isEmpty()) {
            // The delimiter is quoted so it splits literally. With the default comma, the cell
            // "A,B,A" gives the set {A, B}: duplicates are dropped and first-seen order is kept.
            labels.addAll(Arrays.asList(cell.split(Pattern.quote(config.getLoading().getPropertyValueDelimiter()))));
          }
          builder.addVertex(rs.getObject(config.getNodesKeyColumn(), vertexIdType),
              values(rs, config.getVertexProps()), labels);
        }
      }
      for (ResultSet rs : utils.readEdgesAndProperties(config, connections, connections.length, 0)) {
        while (rs.next()) {
          // Edge keys stay null unless LOAD_EDGE_KEYS is on, and labels stay null unless edge
          // label loading is on.
          Object key = config.isLoadEdgeKeys()
              ? rs.getObject(config.getEdgesKeyColumn(), JAVA_TYPES.get(config.getEdgeIdType().name())) : null;
          String label = config.isEdgeLabelLoadingEnabled() ? rs.getString(config.getEdgesLabelColumn()) : null;
          builder.addEdge(key, rs.getObject(config.getFromNidColumn(), vertexIdType),
              rs.getObject(config.getToNidColumn(), vertexIdType), values(rs, config.getEdgeProps()), label);
        }
      }
    } finally {
      utils.quietlyClose(connections);
    }
    return builder;
  }

  private static Object[] values(ResultSet rs, List<GraphPropertyConfig> props) throws SQLException {
    Object[] values = new Object[props.size()];
    for (int i = 0; i < values.length; i++) {
      // Columns are looked up by property name. Values are placed in the config's order, the order
      // the builder's properties expect.
      values[i] = rs.getObject(props.get(i).getName(), JAVA_TYPES.get(props.get(i).getType().name()));
    }
    return values;
  }
}
