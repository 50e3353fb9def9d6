package oracle.pgx.loaders.api;

import oracle.pgx.runtime.GmGraph;
import oracle.pgx.runtime.property.GmSetProperty;
import oracle.pgx.runtime.property.GmStringProperty;
import oracle.pgx.runtime.property.PropertyMap;

/**
 * Stores an in-memory graph.
 */
public interface Storer {

  /**
   * Failures are wrapped in StorerException.
   */
  void storeGraphAndProperties(GmGraph graph, PropertyMap vertexProperties, PropertyMap edgeProperties,
      boolean overwrite) throws StorerException;

  /**
   * Stores the graph with its vertex labels and edge label; either may be null.
   */
  void storeGraphAndProperties(GmGraph graph, PropertyMap vertexProperties, PropertyMap edgeProperties,
      GmSetProperty<String> vertexLabels, GmStringProperty edgeLabel, boolean overwrite) throws StorerException;
}
