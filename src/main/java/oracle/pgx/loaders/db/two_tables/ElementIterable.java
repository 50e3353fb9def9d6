package oracle.pgx.loaders.db.two_tables;

import com.tinkerpop.blueprints.Element;

import java.util.Iterator;

import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * An abstract iterable class to create {@link Element} objects from a {@link GmGraph}
 *
 * @param <E>
 *            the type of {@link Element} that this iterable returns
 */
public abstract class ElementIterable<E extends Element>
    implements Iterable<E> {

  protected final GmGraph graph;
  private final long end;
  private final long start;
  protected final PropertyMap properties;

  /**
   * Creates an iterable from a {@link GmGraph} and {@link PropertyMap} from a given range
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
  public ElementIterable(final GmGraph graph, final PropertyMap properties, final long start, final long end) {
    this.graph = graph;
    this.properties = properties;
    this.start = start;
    this.end = end;
  }

  protected abstract Iterator<E> createIterator(final long start, final long end);

  protected abstract long maxIndex();

  /**
   * The range is fixed at construction, so each call returns a fresh iterator over the same start
   * to end span.
   */
  @Override
  public Iterator<E> iterator() {
    // The result is discarded and the range is not checked against it, so an end beyond maxIndex()
    // is passed through unchanged.
    maxIndex();
    return createIterator(start, end);
  }
}
