package oracle.pgx.runtime.property;

import java.util.LinkedHashMap;

/**
 * The properties of a graph by name, in the order they were put.
 */
public class PropertyMap extends LinkedHashMap<String, GmProperty<?>> {

  public PropertyMap() {
  }

  /**
   * Copies the entries and their order; the property objects themselves are shared.
   */
  public PropertyMap(PropertyMap properties) {
    super(properties);
  }
}
