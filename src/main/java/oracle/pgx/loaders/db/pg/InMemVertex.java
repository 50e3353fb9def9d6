package oracle.pgx.loaders.db.pg;

import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.VertexQuery;

import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Iterates over the vertices start to end - 1 of a {@link GmGraph} as Blueprints vertices.
 */
public class InMemVertex extends InMemIterator<Vertex> {

  /**
   * int bounds, since GmGraph indexes nodes by int. Edge bounds are long.
   */
  public InMemVertex(GmGraph graph, PropertyMap properties, int start, int end) {
    super(graph, properties, start, end);
  }

  @Override
  protected Vertex create(long node) {
    // The narrowing cast loses nothing, because the range was given as int.
    return new Node(graph.getNodeKey((int) node), properties, node);
  }

  /**
   * One vertex: its key and its values; it knows none of its edges.
   */
  static class Node extends InMemElement implements Vertex {

    Node(Object id, PropertyMap properties, long node) {
      super(id, properties, node);
    }

    @Override
    public Iterable<Edge> getEdges(Direction direction, String... labels) {
      // Nodes hold no adjacency, so every traversal or edge change throws.
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterable<Vertex> getVertices(Direction direction, String... labels) {
      throw new UnsupportedOperationException();
    }

    @Override
    public VertexQuery query() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Edge addEdge(String label, Vertex inVertex) {
      throw new UnsupportedOperationException();
    }
  }
}
