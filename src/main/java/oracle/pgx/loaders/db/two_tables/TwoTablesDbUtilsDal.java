package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.pg.common.OraclePropertyGraphException;
import oracle.pg.rdbms.OraclePropertyGraphUtils;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.ConfigField;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

/**
 * Provides all methods required to read and write Oracle Database DAL graph data / metadata
 *
 */
public final class TwoTablesDbUtilsDal extends AbstractTwoTablesDbUtils {

  /**
   * Oracle error code for "table or view does not exist".
   */
  private static final int ORA_ERROR_CODE_TABLE_DOES_NOT_EXIST = 942;

  @Override
  public ResultSet[] readVerticesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
      int numConnections, int partition) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String vertexTableName = graphConfig.getNodesTableName();
    IdType vertexIdType = graphConfig.getVertexIdType();

    // The label column is appended last, matching the order used when the vertex table is created.
    List<String> propertyNames = getNames(graphConfig.getVertexProps());
    if (graphConfig.isVertexLabelsLoadingEnabled()) {
      propertyNames.add(graphConfig.getNodesLabelColumn());
    }

    // When vertex label loading is enabled, the label column is read as an extra property after
    // the configured vertex properties.
    return OraclePropertyGraphUtils.readTwoTablesGraphVertexAndProperties(connections, schemaOrUsername,
        vertexTableName, propertyNames, numConnections, partition,
        createVertexElementMapping(graphConfig), vertexIdType);
  }

  @Override
  public ResultSet[] readEdgesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
      int numConnections, int partition) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String edgeTableName = graphConfig.getEdgesTableName();
    IdType vertexIdType = graphConfig.getVertexIdType();
    IdType edgeIdType = graphConfig.getEdgeIdType();
    boolean edgeLabelLoadingEnabled = graphConfig.isEdgeLabelLoadingEnabled();
    boolean edgekeyLoadingEnabled = graphConfig.isLoadEdgeKeys();
    List<String> propertyNames = getNames(graphConfig.getEdgeProps());

    return OraclePropertyGraphUtils.readTwoTablesGraphEdgeAndProperties(connections, schemaOrUsername,
        edgeTableName, propertyNames, numConnections, partition,
        createEdgeElementMapping(graphConfig), edgeIdType,
        edgeLabelLoadingEnabled, edgekeyLoadingEnabled, vertexIdType);
  }

  @Override
  public void prepareVertexTable(TwoTablesRdbmsGraphConfig graphConfig, Connection connection,
      boolean vertexLabelsLoadingEnabled) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String vertexTableName = graphConfig.getNodesTableName();
    String tablespaceName = graphConfig.getTablespace();

    //ensure proper ordering for property names and types during table creation
    List<String> propertyNames = getNames(graphConfig.getVertexProps());
    List<PropertyType> propertyTypes = getTypes(graphConfig.getVertexProps());
    IdType vertexIdType = graphConfig.getVertexIdType();

    // The label column must be appended to both lists together, or names and types fall out of
    // step.
    if (vertexLabelsLoadingEnabled) {
      propertyNames.add(graphConfig.getNodesLabelColumn());
      propertyTypes.add(PropertyType.STRING);
    }

    OraclePropertyGraphUtils.prepareTwoTablesGraphVertexTab(connection, schemaOrUsername, vertexTableName,
        propertyNames, propertyTypes, tablespaceName, null, true, createVertexElementMapping(graphConfig),
        vertexIdType);
  }

  @Override
  public void prepareEdgeTable(TwoTablesRdbmsGraphConfig graphConfig, Connection connection) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String edgeTableName = graphConfig.getEdgesTableName();
    String tablespaceName = graphConfig.getTablespace();

    //ensure proper ordering for property names and types during table creation
    List<String> propertyNames = getNames(graphConfig.getEdgeProps());
    List<PropertyType> propertyTypes = getTypes(graphConfig.getEdgeProps());
    IdType vertexIdType = graphConfig.getVertexIdType();
    IdType edgeIdType = graphConfig.getEdgeIdType();
    boolean edgeLabelLoadingEnabled = graphConfig.isEdgeLabelLoadingEnabled();
    boolean edgekeyLoadingEnabled = graphConfig.isLoadEdgeKeys();

    OraclePropertyGraphUtils.prepareTwoTablesGraphEdgeTab(connection, schemaOrUsername, edgeTableName,
        propertyNames, propertyTypes, tablespaceName, null, true, createEdgeElementMapping(graphConfig),
        vertexIdType, edgeIdType, edgeLabelLoadingEnabled, edgekeyLoadingEnabled);
  }

  @Override
  public void writeVerticesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
                                         int batchSize, Iterator<Vertex>[] vertexIterators) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String vertexTableName = graphConfig.getNodesTableName();
    IdType vertexIdType = graphConfig.getVertexIdType();
    OraclePropertyGraphUtils.writeTwoTablesGraphVertexAndProperties(connections, schemaOrUsername,
        vertexTableName, batchSize, vertexIterators,
        createVertexElementMapping(graphConfig), vertexIdType);
  }

  @Override
  public void writeEdgesAndProperties(TwoTablesRdbmsGraphConfig graphConfig, Connection[] connections,
      int batchSize, Iterator<Edge>[] edgeIterators) {
    String schemaOrUsername = getSchemaOrUsername(graphConfig);
    String edgeTableName = graphConfig.getEdgesTableName();
    IdType vertexIdType = graphConfig.getVertexIdType();
    IdType edgeIdType = graphConfig.getEdgeIdType();
    boolean edgeLabelLoadingEnabled = graphConfig.isEdgeLabelLoadingEnabled();
    boolean edgekeyLoadingEnabled = graphConfig.isLoadEdgeKeys();
    OraclePropertyGraphUtils.writeTwoTablesGraphEdgeAndProperties(connections, schemaOrUsername,
        edgeTableName, batchSize, edgeIterators,
        createEdgeElementMapping(graphConfig), vertexIdType, edgeIdType,
        edgeLabelLoadingEnabled, edgekeyLoadingEnabled);
  }

  /**
   * Creates the {@link Map} for the {@code OraclePropertyGraphUtils}
   *
   * @return the created {@link Map}
   */
  Map<String, String> createVertexElementMapping(TwoTablesRdbmsGraphConfig graphConfig) {
    // Only columns whose configured name differs from the field's default value are added, so an
    // empty map means every default name is used.
    Map<String, String> elementMap = new HashMap<>();
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.NODES_KEY_COLUMN),
        graphConfig.getNodesKeyColumn());
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.NODES_LABEL_COLUMN),
        graphConfig.getNodesLabelColumn());

    return elementMap;
  }

  /**
   * Creates the {@link Map} for the {@code OraclePropertyGraphUtils}
   *
   * @return the created {@link Map}
   */
  Map<String, String> createEdgeElementMapping(TwoTablesRdbmsGraphConfig graphConfig) {
    // Same rule as for vertices: only key, source, destination and label columns that were renamed
    // from their defaults are added.
    Map<String, String> elementMap = new HashMap<>();
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.EDGES_KEY_COLUMN),
        graphConfig.getEdgesKeyColumn());
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.TO_NID_COLUMN),
        graphConfig.getToNidColumn());
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.FROM_NID_COLUMN),
        graphConfig.getFromNidColumn());
    addElementToMap(elementMap,
        getDefaultValueFromConfigField(TwoTablesRdbmsGraphConfig.Field.EDGES_LABEL_COLUMN),
        graphConfig.getEdgesLabelColumn());

    return elementMap;
  }

  private static void addElementToMap(Map<String, String> elementMap, String key,
      String value) {
    // The default value comes from toString() of the field's default, so the key is never null
    // here; a null value simply does not equal the key and is added.
    if (!key.equals(value)) {
      elementMap.put(key, value);
    }
  }

  private static String getDefaultValueFromConfigField(ConfigField field) {
    return field.getDefaultVal().toString();
  }

  /**
   * Removes all existing tables from the graph name references in the {@code graphConfig}
   *
   * @param connection
   *          the Database {@link Connection}
   * @throws SQLException
   *           if a Database error occurs
   */
  public void dropTables(TwoTablesRdbmsGraphConfig graphConfig, Connection connection) throws SQLException {
    String tableOwner = getSchemaOrUsername(graphConfig);
    // first drop the tables if already existing
    if (graphConfig.hasNodesTable() &&
        OraclePropertyGraphUtils.hasTable(connection, graphConfig.getNodesTableName(), tableOwner)) {
      tryToDropTable(connection, tableOwner + "." + graphConfig.getNodesTableName());
    }

    if (graphConfig.hasEdgesTable() &&
        OraclePropertyGraphUtils.hasTable(connection, graphConfig.getEdgesTableName(), tableOwner)) {
      tryToDropTable(connection, tableOwner + "." + graphConfig.getEdgesTableName());
    }
  }

  private void tryToDropTable(Connection connection, String tableName) throws SQLException {
    try {
      // The table name comes qualified with the owner that hasTable checked.
      OraclePropertyGraphUtils.dropTable(connection, tableName);
    } catch (OraclePropertyGraphException opgException) {
      if (!isTableMissing(opgException)) {
        // The table may have been deleted between the existence check and the drop,
        // so only rethrow if it is not a ORA-942: table or view does not exist.
        throw opgException;
      }
    }
  }

  private boolean isTableMissing(OraclePropertyGraphException opgException) {
    // Only a SQLException with the ORA-942 code counts as "table missing"; all else is rethrown.
    if (opgException.getCause() instanceof SQLException) {
      SQLException sqlException = (SQLException) opgException.getCause();
      return sqlException.getErrorCode() == ORA_ERROR_CODE_TABLE_DOES_NOT_EXIST;
    }
    return false;
  }

  /**
   * Validate that all tables defined in the {@code graphConfig} do not exist yet
   *
   * @param connection
   *          the Database {@link Connection}
   */
  public void validateTablesNotExist(TwoTablesRdbmsGraphConfig graphConfig, Connection connection) {
    if (graphConfig.hasNodesTable()) {
      validateTableNotExist(graphConfig, connection, graphConfig.getNodesTableName());
    }

    if (graphConfig.hasEdgesTable()) {
      validateTableNotExist(graphConfig, connection, graphConfig.getEdgesTableName());
    }
  }

  /**
   * Check that the Oracle Database {@code DataSource} for a given {@code graphConfig} doesn't have a table
   * with the given {@code tableName}
   *
   * @param connection
   *          the Database {@link Connection}
   * @param tableName
   *          the table name to check
   */
  void validateTableNotExist(TwoTablesRdbmsGraphConfig graphConfig, Connection connection,
      String tableName) {
    // The check is made against the configured schema, or the user name when none is set.
    if (OraclePropertyGraphUtils.hasTable(connection, tableName, getSchemaOrUsername(graphConfig))) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("TABLE_EXISTS_NO_OVERWRITE", tableName));
    }
  }
}
