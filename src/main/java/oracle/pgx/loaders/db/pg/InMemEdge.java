package oracle.pgx.loaders.db.pg;

import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;

import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Iterates over the edges start to end - 1 of a {@link GmGraph} as Blueprints edges.
 */
public class InMemEdge extends InMemIterator<Edge> {

  private final GmStringProperty label;
  /**
   * Source of the last edge made. Edges come in rising order, so it only moves forward from 0.
   */
  private int source;

  /**
   * @param label
   *          the edge labels, or null for edges without labels
   */
  public InMemEdge(GmGraph graph, PropertyMap properties, GmStringProperty label, long start, long end) {
    super(graph, properties, start, end);
    this.label = label;
  }

  @Override
  protected Edge create(long edge) {
    // Advance to the vertex whose edge range holds this edge. With begin = [0, 2, 2, 5], edge 3
    // moves past vertex 1, which has no edges, and stops at 2.
    while (graph.begin(source + 1) <= edge) {
      source++;
    }
    return new Link(graph.getEdgeKey(edge), properties, edge, node(source), node(graph.getDestination(edge)),
        label == null ? null : label.get(edge));
  }

  private Vertex node(int node) {
    // The ends carry the graph's vertex properties, not the edge properties of this iterator.
    return new InMemVertex.Node(graph.getNodeKey(node), graph.getVertexProperties(), node);
  }

  /**
   * One edge: its key, its ends, its label and its values.
   */
  private static class Link extends InMemElement implements Edge {

    private final Vertex source;
    private final Vertex destination;
    private final String label;

    Link(Object id, PropertyMap properties, long edge, Vertex source, Vertex destination, String label) {
      super(id, properties, edge);
      this.source = source;
      this.destination = destination;
      this.label = label;
    }

    @Override
    public Vertex getVertex(Direction direction) {
      // Any direction other than OUT, BOTH included, gives the destination.
      return direction == Direction.OUT ? source : destination;
    }

    @Override
    public String getLabel() {
      return label;
    }
  }
}
