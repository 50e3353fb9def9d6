package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Vertex;

import java.util.Iterator;
import java.util.Set;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.loaders.db.pg.InMemVertex;
import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.Parallel;
import oracle.pgx.runtime.ThreadPool;
import oracle.pgx.runtime.property.GmSetProperty;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.JavaPropertyFactory;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Specialized {@link ElementIterable} to create {@link Vertex} objects from a
 * {@link GmGraph}. It may optionally add a string property holding the vertex labels.
 *
 */
public class VertexIterable extends ElementIterable<Vertex> {

  /**
   * Creates a Vertex iterable from a {@link GmGraph} and {@link PropertyMap} from a given range
   * 
   * @param graph
   *          the graph
   * @param properties
   *          the {@link PropertyMap} for the graph
   * @param start
   *          the start index (inclusive)
   * @param end
   *          the end index (exclusive)
   */
  public VertexIterable(final GmGraph graph, final PropertyMap properties, final int start, final int end) {
    // The int range is widened to long here and cast back to int in createIterator, so vertex
    // indices must fit in an int.
    super(graph, properties, start, end);
  }

  /**
   * Creates a Vertex iterable from a {@link GmGraph} and {@link PropertyMap} from a given range
   * 
   * @param graph
   *          the graph
   * @param properties
   *          the {@link PropertyMap} for the graph
   * @param start
   *          the start index (inclusive)
   * @param end
   *          the end index (exclusive)
   * @param vertexLabelsPropertyName
   *          the name of the property for the vertex labels
   * @param vertexLabels
   *          the vertex labels values to use, may be null
   * @param delimiter
   *          the delimiter used to join multiple labels of a vertex
   * 
   */
  public VertexIterable(final GmGraph graph, final PropertyMap properties, final int start, final int end,
      final String vertexLabelsPropertyName, final GmSetProperty<String> vertexLabels, final String delimiter) {
    // When labels are given, a label string for each vertex is computed in parallel over the whole
    // graph, not only over the start to end range. The labels go into a copy of the PropertyMap.
    this(graph, new PropertyMap(properties), start, end);
    if (vertexLabels != null) {
      final GmStringProperty labels = (GmStringProperty) JavaPropertyFactory.allocatePropertyForSize(graph, PropertyType.STRING,
          EntityType.VERTEX);
      Parallel.foreach(new ThreadPool.ForEachInt(graph.numNodes()) {
        @Override
        public void doSegment(final int from, final int to) throws InterruptedException {
          for (int vertex = from; vertex < to; vertex++) {
            final Set<String> values = vertexLabels.GET(vertex);
            final String label = getLabel(values, delimiter);
            labels.set(vertex, label);
          }
        }
      });
      this.properties.put(vertexLabelsPropertyName, labels);
    }
  }

  private String getLabel(final Set<String> values, final String delimiter) {
    // With no delimiter only one label is kept, and which one depends on the set's iteration
    // order; an empty or null set gives "". With a delimiter, for example {"A","B"} joined with
    // "," gives "A,B" in set order.
    if (delimiter == null) {
      return (values == null || values.isEmpty()) ? "" : values.iterator().next();
    }
    return String.join(delimiter, values);
  }

  @Override
  protected Iterator<Vertex> createIterator(final long start, final long end) {
    return new InMemVertex(graph, properties, (int) start, (int) end);
  }

  @Override
  protected long maxIndex() {
    return graph.numNodes();
  }
}
