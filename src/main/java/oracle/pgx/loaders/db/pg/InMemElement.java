package oracle.pgx.loaders.db.pg;

import com.tinkerpop.blueprints.Element;

import java.util.Set;

import oracle.pgx.runtime.property.PropertyMap;

/**
 * A vertex or an edge of an in-memory graph: its key and its values in a {@link PropertyMap}. It
 * can only be read.
 */
abstract class InMemElement implements Element {

  private final Object id;
  private final PropertyMap properties;
  private final long index;

  InMemElement(Object id, PropertyMap properties, long index) {
    this.id = id;
    this.properties = properties;
    this.index = index;
  }

  @Override
  public Object getId() {
    return id;
  }

  @Override
  public Set<String> getPropertyKeys() {
    // The keys come straight from the map this element was given.
    return properties.keySet();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getProperty(String key) {
    // The value at this element's index. The cast to T is unchecked, so a wrong T fails at the
    // caller.
    return (T) properties.get(key).get(index);
  }

  @Override
  public void setProperty(String key, Object value) {
    // Elements are read-only views, so every write throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public <T> T removeProperty(String key) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
