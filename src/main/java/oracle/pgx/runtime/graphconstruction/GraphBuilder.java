/*
 * Collects vertices and edges in any order and turns them into a GmGraph in build. Vertex indices
 * follow insertion order, and the vertex keys, values and labels live in parallel lists that share
 * that index. build resolves edge ends from keys to vertex indices, counts the edges per source,
 * and places them with a counting sort, so each source's edges are contiguous and keep their
 * insertion order. It then writes property values and labels at the new edge positions and tells
 * each listener about the finished graph.
 */
package oracle.pgx.runtime.graphconstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.GmProperty;
import oracle.pgx.runtime.property.JavaPropertyFactory;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Takes vertices and edges in any order and builds a {@link GmGraph} from them, with the edges
 * sorted by their source vertex.
 */
public class GraphBuilder {

  private final List<GraphPropertyConfig> vertexProps;
  private final List<GraphPropertyConfig> edgeProps;
  private final List<Object> vertexKeys = new ArrayList<>();
  private final List<Object[]> vertexValues = new ArrayList<>();
  private final List<Set<String>> vertexLabels = new ArrayList<>();
  // each edge as {key, source key, destination key, property values, label}
  private final List<Object[]> edges = new ArrayList<>();

  public GraphBuilder(List<GraphPropertyConfig> vertexProps, List<GraphPropertyConfig> edgeProps) {
    this.vertexProps = vertexProps;
    this.edgeProps = edgeProps;
  }

  /**
   * Adds a vertex; its values follow the order of the vertex properties.
   */
  public void addVertex(Object key, Object[] values, Set<String> labels) {
    vertexKeys.add(key);
    vertexValues.add(values);
    vertexLabels.add(labels);
  }

  /**
   * Adds an edge; its values follow the order of the edge properties.
   */
  public void addEdge(Object key, Object source, Object destination, Object[] values, String label) {
    edges.add(new Object[] {key, source, destination, values, label});
  }

  /**
   * Builds the graph and tells the listeners.
   *
   * @throws IllegalArgumentException
   *           if an edge ends at a key that no vertex has
   */
  public GmGraph build(List<GraphBuilderListener> listeners) {
    Map<Object, Integer> nodes = new HashMap<>();
    for (int node = 0; node < vertexKeys.size(); node++) {
      // A duplicate vertex key maps to its last index. The earlier vertex stays in the graph, but
      // no edge can reach it.
      nodes.put(vertexKeys.get(node), node);
    }
    int[] sources = new int[edges.size()];
    int[] targets = new int[edges.size()];
    long[] begin = new long[vertexKeys.size() + 1];
    for (int e = 0; e < edges.size(); e++) {
      sources[e] = node(nodes, edges.get(e), 1);
      targets[e] = node(nodes, edges.get(e), 2);
      // Counts each source's edges one slot ahead, so after the prefix sum begin[n] is the number
      // of edges of all vertices before n.
      begin[sources[e] + 1]++;
    }
    for (int node = 0; node < vertexKeys.size(); node++) {
      // Prefix sum. For example, counts {0, 2, 0, 1} for three nodes become begin {0, 2, 2, 3}:
      // node 0 owns edges 0 and 1, node 1 owns none, and node 2 owns edge 2.
      begin[node + 1] += begin[node];
    }

    // place each edge after the earlier edges of its source
    long[] next = begin.clone();
    int[] positions = new int[edges.size()];
    int[] destinations = new int[edges.size()];
    Object[] edgeKeys = new Object[edges.size()];
    for (int e = 0; e < edges.size(); e++) {
      // next[s] is the next free slot of source s. With begin {0, 2, 2, 3}, the two edges from
      // node 0 land at 0 and 1, and the edge from node 2 lands at 2. positions maps input order to
      // graph order for the passes below.
      positions[e] = (int) next[sources[e]]++;
      destinations[positions[e]] = targets[e];
      edgeKeys[positions[e]] = edges.get(e)[0];
    }
    GmGraph graph = new GmGraph(vertexKeys.toArray(), begin, destinations, edgeKeys);

    // Properties are allocated after the graph exists, because the factory sizes them from it.
    // Each one is registered in the graph's map under its name.
    List<GmProperty<Object>> vertexProperties = allocate(graph, vertexProps, graph.getVertexProperties(),
        EntityType.VERTEX);
    for (int node = 0; node < vertexKeys.size(); node++) {
      set(vertexProperties, node, vertexValues.get(node));
      graph.getVertexLabels().set(node, vertexLabels.get(node));
    }
    List<GmProperty<Object>> edgeProperties = allocate(graph, edgeProps, graph.getEdgeProperties(), EntityType.EDGE);
    for (int e = 0; e < edges.size(); e++) {
      set(edgeProperties, positions[e], (Object[]) edges.get(e)[3]);
      // Edge values and labels go to positions[e], not e, because the edges were reordered by
      // source.
      graph.getEdgeLabel().set(positions[e], (String) edges.get(e)[4]);
    }

    for (GraphBuilderListener listener : listeners) {
      listener.graphBuilt(graph);
    }
    return graph;
  }

  private static int node(Map<Object, Integer> nodes, Object[] edge, int end) {
    Integer node = nodes.get(edge[end]);
    if (node == null) {
      // The message gets the edge's source key, its destination key, and the key that was not
      // found, in that order.
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNKNOWN_EDGE_VERTEX", edge[1], edge[2], edge[end]));
    }
    return node;
  }

  @SuppressWarnings("unchecked")
  private static List<GmProperty<Object>> allocate(GmGraph graph, List<GraphPropertyConfig> props,
      PropertyMap properties, EntityType entityType) {
    List<GmProperty<Object>> allocated = new ArrayList<>();
    for (GraphPropertyConfig prop : props) {
      GmProperty<Object> property =
          (GmProperty<Object>) JavaPropertyFactory.allocatePropertyForSize(graph, prop.getType(), entityType);
      properties.put(prop.getName(), property);
      allocated.add(property);
    }
    return allocated;
  }

  private static void set(List<GmProperty<Object>> properties, long index, Object[] values) {
    for (int i = 0; i < properties.size(); i++) {
      // values must hold at least one entry per property, in the order of the property configs;
      // extra entries are ignored.
      properties.get(i).set(index, values[i]);
    }
  }
}
