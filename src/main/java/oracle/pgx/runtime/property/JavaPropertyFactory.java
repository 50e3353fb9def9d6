package oracle.pgx.runtime.property;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.runtime.GmGraph;

/**
 * Allocates properties for a graph.
 */
public final class JavaPropertyFactory {

  private JavaPropertyFactory() {
  }

  /**
   * Allocates a property with one value for each vertex or each edge of the graph.
   */
  public static GmProperty<?> allocatePropertyForSize(GmGraph graph, PropertyType type, EntityType entityType) {
    // Any entity type other than VERTEX is sized by the edge count.
    long size = entityType == EntityType.VERTEX ? graph.numNodes() : graph.numEdges();
    // Only STRING gets its own class; every other type shares plain GmProperty.
    return type == PropertyType.STRING ? new GmStringProperty(size) : new GmProperty<>(size);
  }
}
