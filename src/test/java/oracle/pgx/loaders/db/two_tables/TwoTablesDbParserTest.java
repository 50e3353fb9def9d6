/*
 * Loads graphs through the facade's loader from tables that each test creates and fills by plain
 * SQL, then compares the sorted text from `describe`. The cases cover typed property values and
 * SQL NULLs, listener notification, string keys with vertex labels, edge labels and edge keys read
 * from renamed tables and columns, and the refusal of an edge whose endpoint has no vertex row.
 */
package oracle.pgx.loaders.db.two_tables;

import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.config;
import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig.Field;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.graphconstruction.GraphBuilderListener;

public class TwoTablesDbParserTest {

  /**
   * Each load uses a fresh facade and task context; the given listeners go to the loader, and the
   * first test expects them to receive the graph that `load` returns.
   */
  private static GmGraph load(TwoTablesRdbmsGraphConfig config, List<GraphBuilderListener> listeners)
      throws Exception {
    return new DalTwoTablesDbLoaderFacade().getLoader(new TaskContext(), listeners, config).load();
  }

  @Test
  public void loadsKeysEdgesAndTypedProperties() throws Exception {
    TwoTablesRdbmsGraphConfig config = config("load",
        Field.VERTEX_PROPS, List.of(new GraphPropertyConfig("AGE", PropertyType.INTEGER),
            new GraphPropertyConfig("NAME", PropertyType.STRING), new GraphPropertyConfig("OK", PropertyType.BOOLEAN)),
        Field.EDGE_PROPS, List.of(new GraphPropertyConfig("W", PropertyType.DOUBLE),
            new GraphPropertyConfig("F", PropertyType.FLOAT), new GraphPropertyConfig("N", PropertyType.LONG)));
    // Column SQL types match the declared property types. Vertex 3 has a NULL `AGE`, which must
    // come back as `AGE=null` rather than as a number.
    H2.execute(config, "CREATE TABLE V (VID NUMBER(19), AGE NUMBER(10), NAME VARCHAR2(9), OK NUMBER(1))",
        "CREATE TABLE E (SVID NUMBER(19), DVID NUMBER(19), W BINARY_DOUBLE, F BINARY_FLOAT, N NUMBER(19))",
        "INSERT INTO V VALUES (1, 30, 'ann', 1), (2, 41, 'bob', 0), (3, NULL, 'cy', 1), (4, 52, 'dee', 0)",
        "INSERT INTO E VALUES (3, 1, 0.5, 1.5, 7), (1, 2, 2.5, 3.5, 8), (1, 3, 4.0, 5.0, 9)");
    List<GmGraph> built = new ArrayList<>();

    // The listener is the list's `add` method, so each `graphBuilt` call appends the graph it is
    // given.
    GmGraph graph = load(config, List.of(built::add));

    // Without edge keys or edge labels in the config, both print as null. `OK` values 1 and 0 come
    // back as true and false.
    assertEquals(List.of("vertex 1 [] {AGE=30, NAME=ann, OK=true}", "vertex 2 [] {AGE=41, NAME=bob, OK=false}",
        "vertex 3 [] {AGE=null, NAME=cy, OK=true}", "vertex 4 [] {AGE=52, NAME=dee, OK=false}",
        "edge null: 1 -> 2 null {F=3.5, N=8, W=2.5}", "edge null: 1 -> 3 null {F=5.0, N=9, W=4.0}",
        "edge null: 3 -> 1 null {F=1.5, N=7, W=0.5}"), describe(graph));
    // These checks pin the Java classes: the NUMBER(19) key is a `Long`, the INTEGER `AGE` an
    // `Integer`, the FLOAT `F` a `Float`, and the LONG `N` a `Long`.
    assertEquals(Long.class, graph.getNodeKey(0).getClass());
    assertEquals(Integer.class, graph.getVertexProperties().get("AGE").get(0).getClass());
    assertEquals(Float.class, graph.getEdgeProperties().get("F").get(0).getClass());
    assertEquals(Long.class, graph.getEdgeProperties().get("N").get(0).getClass());
    // The listener must have been called exactly once, with a graph equal to the one returned.
    assertEquals(List.of(graph), built);
  }

  @Test
  public void loadsStringKeysLabelsAndEdgeKeysFromRenamedColumns() throws Exception {
    // Every table and key, label, source and destination column is renamed through the config, and
    // vertex ids are strings, so the keys a and b load as text.
    TwoTablesRdbmsGraphConfig config = config("labels", Field.NODES_TABLE_NAME, "NODES", Field.EDGES_TABLE_NAME,
        "LINKS", Field.VERTEX_ID_TYPE, IdType.STRING, Field.LOAD_VERTEX_LABELS, true, Field.LOAD_EDGE_LABEL, true,
        Field.LOAD_EDGE_KEYS, true, Field.NODES_KEY_COLUMN, "NODE", Field.NODES_LABEL_COLUMN, "KINDS",
        Field.EDGES_KEY_COLUMN, "LINK", Field.FROM_NID_COLUMN, "SRC", Field.TO_NID_COLUMN, "DST",
        Field.EDGES_LABEL_COLUMN, "KIND");
    // `KINDS` holds comma-separated labels: 'A,B' gives the set [A, B], and vertex b, stored with
    // '', is expected to have no labels. Edge key 7 comes from `LINK`.
    H2.execute(config, "CREATE TABLE NODES (NODE VARCHAR2(9), KINDS VARCHAR2(99))",
        "CREATE TABLE LINKS (LINK NUMBER(19), SRC VARCHAR2(9), DST VARCHAR2(9), KIND VARCHAR2(9))",
        "INSERT INTO NODES VALUES ('a', 'A,B'), ('b', '')", "INSERT INTO LINKS VALUES (7, 'b', 'a', 'KNOWS')");

    assertEquals(List.of("vertex a [A, B] {}", "vertex b [] {}", "edge 7: b -> a KNOWS {}"),
        describe(load(config, List.of())));
  }

  @Test
  public void refusesAnEdgeToAVertexThatIsNotInTheVertexTable() throws Exception {
    TwoTablesRdbmsGraphConfig config = config("unknown");
    H2.execute(config, "CREATE TABLE V (VID NUMBER(19))", "CREATE TABLE E (SVID NUMBER(19), DVID NUMBER(19))",
        "INSERT INTO V VALUES (1)", "INSERT INTO E VALUES (1, 99)");

    // Edge 1 -> 99 names a vertex absent from V, and the load must fail rather than skip it; the
    // expected message takes the Long arguments 1, 99 and 99.
    Exception error = assertThrows(IllegalArgumentException.class, () -> load(config, List.of()));
    assertEquals(ErrorMessages.getMessage("UNKNOWN_EDGE_VERTEX", 1L, 99L, 99L), error.getMessage());
  }
}
