package oracle.pgx.config;

/**
 * A field of a config, with the value it takes when none is set.
 */
public interface ConfigField {

  /**
   * May be null when the field has no default.
   */
  Object getDefaultVal();
}
