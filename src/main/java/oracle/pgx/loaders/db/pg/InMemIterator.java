package oracle.pgx.loaders.db.pg;

import java.util.Iterator;
import java.util.NoSuchElementException;

import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Iterates over the elements start to end - 1 of a {@link GmGraph}.
 *
 * @param <E>
 *          the type of the elements
 */
abstract class InMemIterator<E> implements Iterator<E> {

  protected final GmGraph graph;
  protected final PropertyMap properties;
  private final long end;
  /**
   * Index that next() hands to create. hasNext turns false once it reaches end.
   */
  private long next;

  InMemIterator(GmGraph graph, PropertyMap properties, long start, long end) {
    this.graph = graph;
    this.properties = properties;
    this.next = start;
    this.end = end;
  }

  @Override
  public boolean hasNext() {
    return next < end;
  }

  @Override
  public E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Post-increment: create gets the current index, and the next call gets the one after.
    return create(next++);
  }

  protected abstract E create(long index);
}
