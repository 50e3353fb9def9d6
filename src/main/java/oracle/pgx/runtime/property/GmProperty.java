package oracle.pgx.runtime.property;

/**
 * A property: one value for each vertex or each edge of a graph.
 *
 * @param <T>
 *          the type of the values
 */
public class GmProperty<T> {

  private final Object[] values;

  public GmProperty(long size) {
    // Sizes and indices are cast to int, so both must fit in int; unset slots stay null.
    values = new Object[(int) size];
  }

  @SuppressWarnings("unchecked")
  public T get(long index) {
    return (T) values[(int) index];
  }

  public void set(long index, T value) {
    values[(int) index] = value;
  }
}
