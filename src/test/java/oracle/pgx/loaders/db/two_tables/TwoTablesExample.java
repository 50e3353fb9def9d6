package oracle.pgx.loaders.db.two_tables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig.Field;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.graphconstruction.GraphBuilder;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * The example host, in place of the graph engine: stores a small labelled graph into the tables V
 * and E of an in-memory H2 database in Oracle mode (standing in for the Oracle Database) through
 * the facade, loads it back and prints it.
 */
public class TwoTablesExample {

  static final List<GraphPropertyConfig> VERTEX_PROPS = List.of(new GraphPropertyConfig("AGE", PropertyType.INTEGER),
      new GraphPropertyConfig("SCORE", PropertyType.DOUBLE), new GraphPropertyConfig("NAME", PropertyType.STRING));
  static final List<GraphPropertyConfig> EDGE_PROPS = List.of(new GraphPropertyConfig("WEIGHT", PropertyType.LONG));

  /**
   * A config for the tables V and E of the H2 database {@code db}, read and written with two
   * connections, with the given pairs of field and value on top.
   */
  static TwoTablesRdbmsGraphConfig config(String db, Object... fields) {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections; each db name is
    // its own database, so tests sharing a name share tables.
    Map<Field, Object> values = new HashMap<>(Map.of(Field.JDBC_URL, "jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1",
        Field.USERNAME, "sa", Field.PASSWORD, "", Field.SCHEMA, "PUBLIC", Field.NUM_CONNECTIONS, 2,
        Field.NODES_TABLE_NAME, "V", Field.EDGES_TABLE_NAME, "E"));
    // fields alternate Field and value, and later pairs override the defaults; an odd count throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < fields.length; i += 2) {
      values.put((Field) fields[i], fields[i + 1]);
    }
    return new TwoTablesRdbmsGraphConfig(values);
  }

  /**
   * Four people and five labelled edges, with edge keys.
   */
  static GmGraph graph() {
    GraphBuilder builder = new GraphBuilder(VERTEX_PROPS, EDGE_PROPS);
    // Values follow VERTEX_PROPS (AGE, SCORE, NAME); LinkedHashSet keeps PERSON before ADMIN,
    // which Set.of would not.
    builder.addVertex(1L, new Object[] {30, 1.5, "ann"}, new LinkedHashSet<>(List.of("PERSON", "ADMIN")));
    builder.addVertex(2L, new Object[] {41, 2.0, "bob"}, Set.of("PERSON"));
    builder.addVertex(3L, new Object[] {25, 0.5, "cy"}, Set.of("PERSON"));
    builder.addVertex(4L, new Object[] {52, 3.25, "dee"}, Set.of());
    // Arguments are edge key, source key, destination key, values in EDGE_PROPS order, label.
    builder.addEdge(10L, 4L, 1L, new Object[] {7L}, "KNOWS");
    builder.addEdge(11L, 1L, 2L, new Object[] {3L}, "KNOWS");
    builder.addEdge(12L, 1L, 3L, new Object[] {5L}, "LIKES");
    builder.addEdge(13L, 2L, 3L, new Object[] {1L}, "KNOWS");
    builder.addEdge(14L, 3L, 1L, new Object[] {9L}, "LIKES");
    return builder.build(List.of());
  }

  /**
   * The vertices, then the edges of a graph, one a line, each part sorted.
   */
  static List<String> describe(GmGraph graph) {
    List<String> vertices = new ArrayList<>();
    List<String> edges = new ArrayList<>();
    // The edges of a node run from begin(node) up to begin(node + 1), so begin must also answer
    // for numNodes.
    for (int node = 0; node < graph.numNodes(); node++) {
      vertices.add("vertex " + graph.getNodeKey(node) + " " + graph.getVertexLabels().GET(node) + " "
          + values(graph.getVertexProperties(), node));
      for (long edge = graph.begin(node); edge < graph.begin(node + 1); edge++) {
        edges.add("edge " + graph.getEdgeKey(edge) + ": " + graph.getNodeKey(node) + " -> "
            + graph.getNodeKey(graph.getDestination(edge)) + " " + graph.getEdgeLabel().get(edge) + " "
            + values(graph.getEdgeProperties(), edge));
      }
    }
    // Sorting as text makes the output independent of load order; keys compare as text too, so 10
    // sorts before 2.
    Collections.sort(vertices);
    Collections.sort(edges);
    vertices.addAll(edges);
    return vertices;
  }

  private static Map<String, Object> values(PropertyMap properties, long index) {
    // TreeMap orders the property names, so F, N, W print in that order whatever the config order.
    Map<String, Object> values = new TreeMap<>();
    properties.forEach((name, property) -> values.put(name, property.get(index)));
    return values;
  }

  public static void main(String[] args) throws Exception {
    TwoTablesRdbmsGraphConfig config = config("example", Field.VERTEX_PROPS, VERTEX_PROPS, Field.EDGE_PROPS,
        EDGE_PROPS, Field.LOAD_VERTEX_LABELS, true, Field.LOAD_EDGE_LABEL, true, Field.LOAD_EDGE_KEYS, true);
    DalTwoTablesDbLoaderFacade facade = new DalTwoTablesDbLoaderFacade();
    GmGraph graph = graph();
    // Overwrite is false, so a second store into the same database in one JVM would be refused.
    facade.getStorer(new TaskContext(), config).storeGraphAndProperties(graph, graph.getVertexProperties(),
        graph.getEdgeProperties(), graph.getVertexLabels(), graph.getEdgeLabel(), false);
    describe(facade.getLoader(new TaskContext(), List.of(), config).load()).forEach(System.out::println);
  }
}
