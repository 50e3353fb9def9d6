/*
 * Stores the example graph through the facade's storer and reads the tables back with plain SQL.
 * One case writes labels and edge keys into renamed columns with a batch size of 2. The other
 * checks several situations: a vertex table that already exists, with and without overwrite; a
 * config listing fewer vertex properties than the graph has; and a target schema other than
 * PUBLIC.
 */
package oracle.pgx.loaders.db.two_tables;

import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.EDGE_PROPS;
import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.VERTEX_PROPS;
import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.config;
import static oracle.pgx.loaders.db.two_tables.TwoTablesExample.graph;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig.Field;
import oracle.pgx.loaders.api.Storer;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.TaskContext;

public class TwoTablesDbStorerDalTest {

  private static Storer storer(TwoTablesRdbmsGraphConfig config) {
    return new DalTwoTablesDbLoaderFacade().getStorer(new TaskContext(), config);
  }

  @Test
  public void storesKeysPropertiesAndLabelsInRenamedColumns() throws Exception {
    TwoTablesRdbmsGraphConfig config = config("store", Field.VERTEX_PROPS, VERTEX_PROPS, Field.EDGE_PROPS, EDGE_PROPS,
        Field.LOAD_VERTEX_LABELS, true, Field.LOAD_EDGE_LABEL, true, Field.LOAD_EDGE_KEYS, true,
        Field.INSERT_BATCH_SIZE, 2, Field.NODES_KEY_COLUMN, "NODE", Field.NODES_LABEL_COLUMN, "KINDS",
        Field.EDGES_KEY_COLUMN, "LINK", Field.FROM_NID_COLUMN, "SRC", Field.TO_NID_COLUMN, "DST",
        Field.EDGES_LABEL_COLUMN, "KIND");
    GmGraph graph = graph();
    // This form also passes the vertex label and edge label properties, which end up in `KINDS`
    // and `KIND`; the final true is the overwrite flag.
    storer(config).storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(),
        graph.getVertexLabels(), graph.getEdgeLabel(), true);
    // Storing must leave the graph's vertex property map with as many entries as were configured.
    assertEquals(VERTEX_PROPS.size(), graph.getVertexProperties().size());

    // A vertex's labels are joined by commas in set order, PERSON,ADMIN for vertex 1; vertex 4 has
    // no labels and gets NULL in `KINDS`.
    assertEquals(List.of("1|30|1.5|ann|PERSON,ADMIN", "2|41|2.0|bob|PERSON", "3|25|0.5|cy|PERSON", "4|52|3.25|dee|null"),
        H2.rows(config, "SELECT NODE, AGE, SCORE, NAME, KINDS FROM V ORDER BY NODE"));
    // Edge keys 10 to 14 land in `LINK`, with each edge's source and destination key in `SRC` and
    // `DST`.
    assertEquals(List.of("10|4|1|KNOWS|7", "11|1|2|KNOWS|3", "12|1|3|LIKES|5", "13|2|3|KNOWS|1", "14|3|1|LIKES|9"),
        H2.rows(config, "SELECT LINK, SRC, DST, KIND, WEIGHT FROM E ORDER BY LINK"));
  }

  @Test
  public void refusesOrReplacesExistingTablesAndChecksPropertyCounts() throws Exception {
    TwoTablesRdbmsGraphConfig config = config("overwrite", Field.VERTEX_PROPS, VERTEX_PROPS, Field.EDGE_PROPS,
        EDGE_PROPS);
    GmGraph graph = graph();
    // This form stores no labels; overwrite false succeeds because V and E do not yet exist in
    // this database.
    storer(config).storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(), false);
    List<String> edges = List.of("1|2|3", "1|3|5", "2|3|1", "3|1|9", "4|1|7");
    assertEquals(edges, H2.rows(config, "SELECT SVID, DVID, WEIGHT FROM E ORDER BY SVID, DVID"));

    // The extra row makes any change to V visible: after the refused store below, V must still
    // hold 5 rows.
    H2.execute(config, "INSERT INTO V (VID) VALUES (99)");
    Exception refused = assertThrows(IllegalArgumentException.class, () -> storer(config)
        .storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(), false));
    // With overwrite false and V present, the store fails with `TABLE_EXISTS_NO_OVERWRITE` naming
    // V, and the table is left as it was.
    assertEquals(ErrorMessages.getMessage("TABLE_EXISTS_NO_OVERWRITE", "V"), refused.getMessage());
    assertEquals(List.of("5"), H2.rows(config, "SELECT COUNT(*) FROM V"));

    // With overwrite true both tables are replaced: row 99 is gone, V holds exactly vertices 1 to
    // 4, and E holds the same five edges.
    storer(config).storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(), true);
    assertEquals(List.of("1", "2", "3", "4"), H2.rows(config, "SELECT VID FROM V ORDER BY VID"));
    assertEquals(edges, H2.rows(config, "SELECT SVID, DVID, WEIGHT FROM E ORDER BY SVID, DVID"));

    // This config uses the same database but lists only `AGE` and `SCORE`, while the graph carries
    // three vertex properties.
    TwoTablesRdbmsGraphConfig fewer = config("overwrite", Field.VERTEX_PROPS, VERTEX_PROPS.subList(0, 2));
    Exception mismatch = assertThrows(IllegalArgumentException.class, () -> storer(fewer)
        .storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(), true));
    // The message takes the graph's count 3 and the config's count 2. V still counts 4 rows
    // afterwards, so this failure leaves the existing tables in place.
    assertEquals(ErrorMessages.getMessage("NO_NODE_PROPERTIES_DOES_NOT_MATCH", 3, 2), mismatch.getMessage());
    assertEquals(List.of("4"), H2.rows(config, "SELECT COUNT(*) FROM V"));

    // tables of another schema are replaced there, and the user's stay
    TwoTablesRdbmsGraphConfig other = config("overwrite", Field.SCHEMA, "OTHER", Field.VERTEX_PROPS, VERTEX_PROPS,
        Field.EDGE_PROPS, EDGE_PROPS);
    // The schema has to exist before anything is stored into it.
    H2.execute(other, "CREATE SCHEMA OTHER");
    // The store runs twice with overwrite true, so the second run must replace the tables the
    // first one created in OTHER.
    for (int i = 0; i < 2; i++) {
      storer(other).storeGraphAndProperties(graph, graph.getVertexProperties(), graph.getEdgeProperties(), true);
    }
    // The expected 4|4 means OTHER.V ends with four rows rather than eight, and V in PUBLIC keeps
    // the four rows stored earlier in this test.
    assertEquals(List.of("4|4"), H2.rows(config, "SELECT (SELECT COUNT(*) FROM OTHER.V), COUNT(*) FROM V"));
  }
}
