/*
 * Stores a graph in compressed sparse rows. begin holds numNodes + 1 entries, and the outgoing
 * edges of node n sit at indices begin(n) to begin(n + 1) - 1 of destinations and edgeKeys. The
 * property maps start empty and are filled by whoever builds the graph.
 */
package oracle.pgx.runtime;

import oracle.pgx.runtime.property.GmSetProperty;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * An in-memory graph in compressed sparse rows: the edges of node n are the indices begin(n) to
 * begin(n + 1) - 1. It holds the keys, the properties and the labels of its vertices and edges.
 */
public class GmGraph {

  private final Object[] nodeKeys;
  private final long[] begin;
  private final int[] destinations;
  private final Object[] edgeKeys;
  private final PropertyMap vertexProperties = new PropertyMap();
  private final PropertyMap edgeProperties = new PropertyMap();
  private final GmSetProperty<String> vertexLabels;
  private final GmStringProperty edgeLabel;

  public GmGraph(Object[] nodeKeys, long[] begin, int[] destinations, Object[] edgeKeys) {
    this.nodeKeys = nodeKeys;
    this.begin = begin;
    this.destinations = destinations;
    this.edgeKeys = edgeKeys;
    // The label stores are sized from the key arrays, so nodeKeys and edgeKeys must already hold
    // one entry per vertex and per edge.
    vertexLabels = new GmSetProperty<>(nodeKeys.length);
    edgeLabel = new GmStringProperty(edgeKeys.length);
  }

  public int numNodes() {
    return nodeKeys.length;
  }

  public long numEdges() {
    return edgeKeys.length;
  }

  public long begin(int node) {
    return begin[node];
  }

  /**
   * Edge indices are long in the signature but narrowed to int here, so only indices in int range
   * reach the array.
   */
  public int getDestination(long edge) {
    return destinations[(int) edge];
  }

  public Object getNodeKey(int node) {
    return nodeKeys[node];
  }

  public Object getEdgeKey(long edge) {
    return edgeKeys[(int) edge];
  }

  public PropertyMap getVertexProperties() {
    return vertexProperties;
  }

  public PropertyMap getEdgeProperties() {
    return edgeProperties;
  }

  public GmSetProperty<String> getVertexLabels() {
    return vertexLabels;
  }

  public GmStringProperty getEdgeLabel() {
    return edgeLabel;
  }
}
