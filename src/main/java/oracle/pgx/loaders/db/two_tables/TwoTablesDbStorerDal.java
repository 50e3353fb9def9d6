package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.StopWatch;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;
import oracle.pgx.loaders.api.AbstractStorer;
import oracle.pgx.loaders.api.StorerException;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.TaskContext;
import oracle.pgx.runtime.property.GmSetProperty;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Stores a {@link GmGraph} into Oracle Database DAL Tables using the provided {@link GraphConfig}.
 * <p>
 * It parallelizes the storing by using multiple database connections.
 *
 */
public class TwoTablesDbStorerDal extends AbstractStorer {

  private final TwoTablesRdbmsGraphConfig graphConfig;
  private final TwoTablesDbUtilsDal utils;
  private boolean vertexLabelsLoadingEnabled;
  private boolean edgeLabelLoadingEnabled;

  public TwoTablesDbStorerDal(TaskContext origin, GraphConfig graphConfig, TwoTablesDbUtilsDal utils) {
    super(origin, graphConfig);
    this.graphConfig = (TwoTablesRdbmsGraphConfig) graphConfig;
    this.utils = utils;
  }


  /**
   * Stores the given {@link GmGraph} into Oracle Database DAL Tables in a parallelized manner using the
   * provided {@link TwoTablesRdbmsGraphConfig}.
   *
   * @param graph
   *          the graph to persist
   * @param vertexProperties
   *          the vertex properties of the graph
   * @param edgeProperties
   *          the edge properties of the graph
   * @param overwrite
   *          true if existing tables can be overwritten
   * @throws StorerException
   *           if any error occurs while storing the graph
   */
  public void storeGraphAndProperties(GmGraph graph, PropertyMap vertexProperties, PropertyMap edgeProperties,
      boolean overwrite) throws StorerException {
    storeGraphAndProperties(graph, vertexProperties, edgeProperties, null, null, overwrite);
  }


  /**
   * Stores the given {@link GmGraph} into Oracle Database DAL Tables in a parallelized manner using the
   * provided {@link TwoTablesRdbmsGraphConfig}.
   *
   * @param graph
   *          the graph to persist
   * @param vertexProperties
   *          the vertex properties of the graph
   * @param edgeProperties
   *          the edge properties of the graph
   * @param vertexLabels
   *          the map of vertex labels
   * @param edgeLabel
   *          the map of edge labels
   * @param overwrite
   *          true if existing tables can be overwritten
   * @throws StorerException
   *           if any error occurs while storing the graph
   */
  public void storeGraphAndProperties(GmGraph graph, PropertyMap vertexProperties, PropertyMap edgeProperties,
      GmSetProperty<String> vertexLabels, GmStringProperty edgeLabel, boolean overwrite) throws StorerException {
    // Connections are opened here and always closed in the finally block, including when storing
    // fails; a SQLException is wrapped into a StorerException.
    LOG.debug("storing config: {}", graphConfig);
    Connection[] connections = null;
    try {
      connections = utils.openConnections(graphConfig);
      storeGraphAndProperties(connections, graph, vertexProperties, edgeProperties, vertexLabels, edgeLabel,
          overwrite);
    } catch (SQLException e) {
      throw new StorerException(e);
    } finally {
      // This also runs when openConnections threw and connections is still null.
      utils.quietlyClose(connections);
    }
  }

  /**
   * Stores the given {@link GmGraph} into Oracle Database DAL Tables in a parallelized manner using the
   * provided {@link TwoTablesRdbmsGraphConfig}.
   * <p>
   * The {@code vertexLabels}/{@code edgeLabel} param can be {@code null} if the {@link #graphConfig}
   * doesn't have vertexLabels/edgesLabel column defined
   *
   * @param conns
   *          the Array of Database connections pointing to the {@link #graphConfig} DataSource
   * @param graph
   *          the graph to write
   * @param vertexProperties
   *          the vertex properties of the graph
   * @param edgeProperties
   *          the edge properties of the graph
   * @param vertexLabels
   *          vertex labels of the graph
   * @param edgeLabel
   *          edge labels of the graph
   * @param overwrite
   *          if true given tables get deleted before writing new ones
   * @throws SQLException
   *           if a database error occurs
   * @throws IllegalArgumentException
   *           if the table name defined in the {@link #graphConfig} match an already existing table and
   *           {@code overwrite} is {@code false}
   */
  void storeGraphAndProperties(final Connection[] conns, GmGraph graph, PropertyMap vertexProperties,
      PropertyMap edgeProperties, GmSetProperty<String> vertexLabels, GmStringProperty edgeLabel, boolean overwrite)
      throws SQLException, IllegalArgumentException {
    // Order matters: property counts are validated first, so a mismatch leaves existing tables intact.
    LOG.debug("nodes table name is: {}", graphConfig.getNodesTableName());
    LOG.debug("edges table name is: {}", graphConfig.getEdgesTableName());
    StopWatch watch = StopWatch.startLiveWatch("store graph");

    if (graphConfig.numNodeProperties() != vertexProperties.size()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("NO_NODE_PROPERTIES_DOES_NOT_MATCH",
              vertexProperties.size(), graphConfig.numNodeProperties()));
    }

    if (graphConfig.numEdgeProperties() != edgeProperties.size()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("NO_EDGE_PROPERTIES_DOES_NOT_MATCH",
              edgeProperties.size(), graphConfig.numEdgeProperties()));
    }

    // check for already existing tables before replacing them
    performOverwriteChecks(overwrite, conns[0], watch);

    int batchSize = graphConfig.getInsertBatchSize();

    // Each slot holds one partition per connection; slots beyond the last partition stay null when
    // there are fewer partitions than connections.
    Iterator<Vertex>[] vertexIterators = new Iterator[conns.length];
    Iterator<Edge>[] edgeIterators = new Iterator[conns.length];

    // Labels are written only when the config enables them and values were actually supplied;
    // these fields also control table layout in storeVertices.
    vertexLabelsLoadingEnabled = graphConfig.isVertexLabelsLoadingEnabled() && (vertexLabels != null);
    edgeLabelLoadingEnabled = graphConfig.isEdgeLabelLoadingEnabled() && (edgeLabel != null);

    createIterators(conns, graph, vertexProperties, edgeProperties, vertexLabels, edgeLabel, vertexIterators,
        edgeIterators);

    if (graphConfig.hasNodesTable()) {
      // create and write the vertices table
      storeVertices(conns, vertexIterators, batchSize, watch);
    }

    if (graphConfig.hasEdgesTable()) {
      // create and write the edges table
      storeEdges(conns, edgeIterators, batchSize, watch);
    }

    watch.stop();
  }

  void createIterators(final Connection[] conns, GmGraph graph, PropertyMap vertexProperties,
      PropertyMap edgeProperties, GmSetProperty<String> vertexLabels, GmStringProperty edgeLabel,
      Iterator<Vertex>[] vertexIterators, Iterator<Edge>[] edgeIterators) {
    // create vertices and edges iterators
    final int delta = (int) Math.ceil((double) graph.numNodes() / conns.length);
    int from = 0;
    int connId = 0;
    while (from < graph.numNodes()) {
      final int to = Math.min(from + delta, graph.numNodes());
      if (graphConfig.hasNodesTable()) {
        if (vertexLabelsLoadingEnabled) {
          String delimiter = graphConfig.getLoading().getPropertyValueDelimiter();
          vertexIterators[connId] = new VertexIterable(graph, vertexProperties, from, to,
              graphConfig.getNodesLabelColumn(), vertexLabels, delimiter).iterator();
        } else {
          vertexIterators[connId] = new VertexIterable(graph, vertexProperties, from, to).iterator();
        }
      }
      if (graphConfig.hasEdgesTable()) {
        if (edgeLabelLoadingEnabled) {
          // Edges are partitioned by their source vertex: the edges of vertices from to to lie
          // between graph.begin(from) and graph.begin(to), so each connection writes the out-edges
          // of its own vertex range.
          edgeIterators[connId] =
              new EdgeIterable(graph, edgeProperties, graph.begin(from), graph.begin(to), edgeLabel).iterator();
        } else {
          edgeIterators[connId] =
              new EdgeIterable(graph, edgeProperties, graph.begin(from), graph.begin(to)).iterator();
        }
      }
      from += delta;
      connId++;
    }
  }

  void storeVertices(final Connection[] conns, Iterator<Vertex>[] vertexIterators, final int batchSize,
      StopWatch watch) {
    // The table is created on the first connection only, before the parallel insert across all
    // connections.
    utils.prepareVertexTable(graphConfig, conns[0], vertexLabelsLoadingEnabled);
    watch.split("create vertex table");
    LOG.debug("Using batchSize {} for vertices", batchSize);
    utils.writeVerticesAndProperties(graphConfig, conns, batchSize, vertexIterators);
    watch.split("parallel vertex table insert");
  }

  void storeEdges(final Connection[] conns, Iterator<Edge>[] edgeIterators, final int batchSize, StopWatch watch) {
    // The edge table is created on the first connection before the parallel insert, and after the
    // vertex table has been written.
    utils.prepareEdgeTable(graphConfig, conns[0]);
    watch.split("create edge table");
    LOG.debug("Using batchSize {} for edges", batchSize);
    utils.writeEdgesAndProperties(graphConfig, conns, batchSize, edgeIterators);
    watch.split("parallel edge table insert");
  }

  private void performOverwriteChecks(final boolean overwrite, final Connection connection, final StopWatch watch)
      throws SQLException {
    if (overwrite) {
      utils.dropTables(graphConfig, connection);
      watch.split("drop tables");
    } else {
      utils.validateTablesNotExist(graphConfig, connection);
    }
  }

}
