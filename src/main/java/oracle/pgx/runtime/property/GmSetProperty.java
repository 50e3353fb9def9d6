package oracle.pgx.runtime.property;

import java.util.Collections;
import java.util.Set;

/**
 * A property of sets, such as the labels of each vertex.
 *
 * @param <T>
 *          the type of the set members
 */
public class GmSetProperty<T> extends GmProperty<Set<T>> {

  public GmSetProperty(long size) {
    super(size);
  }

  /**
   * Gives the set at the index; an empty set where none was set.
   */
  public Set<T> GET(int index) {
    Set<T> set = get(index);
    // An unset slot holds null, so describe prints [] for a vertex with no labels.
    return set == null ? Collections.emptySet() : set;
  }
}
