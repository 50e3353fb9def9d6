package oracle.pgx.runtime.property;

/**
 * A property of strings.
 */
public class GmStringProperty extends GmProperty<String> {

  /**
   * JavaPropertyFactory picks this class only for STRING properties.
   */
  public GmStringProperty(long size) {
    super(size);
  }
}
