/*
 * Holds the settings of a graph kept in a vertex table and an edge table of a relational database,
 * as a map from Field to value. Each getter reads its field through get, which falls back on the
 * field's default when the map has no entry for it. Values are cast unchecked to the getter's
 * type, so each value in the map must have the type its getter returns, or the getter throws
 * ClassCastException when it is called.
 */
package oracle.pgx.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.IdType;

/**
 * The config of a graph stored in a vertex table and an edge table of a relational database.
 */
public class TwoTablesRdbmsGraphConfig extends GraphConfig {

  /**
   * The fields of the config, each with its default.
   */
  public enum Field implements ConfigField {
    /**
     * Fields with a null default, such as the connection settings and the table names, stay null
     * unless set. NUM_CONNECTIONS defaults to one connection.
     */
    JDBC_URL(null), USERNAME(null), PASSWORD(null), SCHEMA(null), NUM_CONNECTIONS(1), TABLESPACE(null),
    NODES_TABLE_NAME(null), EDGES_TABLE_NAME(null), NODES_KEY_COLUMN("VID"), NODES_LABEL_COLUMN("VL"),
    EDGES_KEY_COLUMN("EID"), FROM_NID_COLUMN("SVID"), TO_NID_COLUMN("DVID"), EDGES_LABEL_COLUMN("EL"),
    /**
     * The property lists default to List.of(), an empty unmodifiable list, so numNodeProperties
     * and numEdgeProperties return 0 when no properties are set.
     */
    VERTEX_ID_TYPE(IdType.LONG), EDGE_ID_TYPE(IdType.LONG), VERTEX_PROPS(List.of()), EDGE_PROPS(List.of()),
    LOAD_VERTEX_LABELS(false), LOAD_EDGE_LABEL(false), LOAD_EDGE_KEYS(false), INSERT_BATCH_SIZE(10000),
    PROPERTY_VALUE_DELIMITER(",");

    private final Object defaultVal;

    Field(Object defaultVal) {
      this.defaultVal = defaultVal;
    }

    @Override
    public Object getDefaultVal() {
      return defaultVal;
    }
  }

  private final Map<Field, Object> values;

  /**
   * Makes a config from the values of its fields; a field not in the map takes its default.
   */
  public TwoTablesRdbmsGraphConfig(Map<Field, Object> values) {
    // Copies the map, so later changes to the caller's map do not reach this config. The values
    // themselves are shared, not copied.
    this.values = new HashMap<>(values);
  }

  @SuppressWarnings("unchecked")
  private <T> T get(Field field) {
    // A field mapped to null returns null rather than its default, because getOrDefault falls back
    // only when the key is absent.
    return (T) values.getOrDefault(field, field.getDefaultVal());
  }

  public TwoTablesDatastore getDatastore() {
    return TwoTablesDatastore.RDBMS;
  }

  public String getJdbcUrl() {
    return get(Field.JDBC_URL);
  }

  public String getUsername() {
    return get(Field.USERNAME);
  }

  public String getPassword() {
    return get(Field.PASSWORD);
  }

  public String getSchema() {
    return get(Field.SCHEMA);
  }

  public int getNumConnections() {
    return get(Field.NUM_CONNECTIONS);
  }

  public String getTablespace() {
    return get(Field.TABLESPACE);
  }

  public String getNodesTableName() {
    return get(Field.NODES_TABLE_NAME);
  }

  public String getEdgesTableName() {
    return get(Field.EDGES_TABLE_NAME);
  }

  /**
   * A table counts as present when its name is set. Both names default to null, so both checks are
   * false unless the names are given.
   */
  public boolean hasNodesTable() {
    return getNodesTableName() != null;
  }

  public boolean hasEdgesTable() {
    return getEdgesTableName() != null;
  }

  public String getNodesKeyColumn() {
    return get(Field.NODES_KEY_COLUMN);
  }

  public String getNodesLabelColumn() {
    return get(Field.NODES_LABEL_COLUMN);
  }

  public String getEdgesKeyColumn() {
    return get(Field.EDGES_KEY_COLUMN);
  }

  public String getFromNidColumn() {
    return get(Field.FROM_NID_COLUMN);
  }

  public String getToNidColumn() {
    return get(Field.TO_NID_COLUMN);
  }

  public String getEdgesLabelColumn() {
    return get(Field.EDGES_LABEL_COLUMN);
  }

  public IdType getVertexIdType() {
    return get(Field.VERTEX_ID_TYPE);
  }

  public IdType getEdgeIdType() {
    return get(Field.EDGE_ID_TYPE);
  }

  public List<GraphPropertyConfig> getVertexProps() {
    return get(Field.VERTEX_PROPS);
  }

  public List<GraphPropertyConfig> getEdgeProps() {
    return get(Field.EDGE_PROPS);
  }

  public int numNodeProperties() {
    return getVertexProps().size();
  }

  public int numEdgeProperties() {
    return getEdgeProps().size();
  }

  public boolean isVertexLabelsLoadingEnabled() {
    return get(Field.LOAD_VERTEX_LABELS);
  }

  public boolean isEdgeLabelLoadingEnabled() {
    return get(Field.LOAD_EDGE_LABEL);
  }

  public boolean isLoadEdgeKeys() {
    return get(Field.LOAD_EDGE_KEYS);
  }

  public int getInsertBatchSize() {
    return get(Field.INSERT_BATCH_SIZE);
  }

  /**
   * Each call returns a new lambda that reads the delimiter from this config's map when it is
   * asked, defaulting to a comma.
   */
  public LoadingConfig getLoading() {
    return () -> get(Field.PROPERTY_VALUE_DELIMITER);
  }
}
