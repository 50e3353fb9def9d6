package oracle.pgx.config;

import oracle.pgx.common.types.PropertyType;

/**
 * A property of a graph config: its name and its type.
 */
public class GraphPropertyConfig {

  private final String name;
  private final PropertyType type;

  /**
   * The name is also the column that TwoTablesDbParser reads this property from.
   */
  public GraphPropertyConfig(String name, PropertyType type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public PropertyType getType() {
    return type;
  }
}
