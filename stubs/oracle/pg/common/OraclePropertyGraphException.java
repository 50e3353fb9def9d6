package oracle.pg.common;

/**
 * Stand-in for the property-graph library's unchecked error; the cause is the database error.
 */
public class OraclePropertyGraphException extends RuntimeException {

  public OraclePropertyGraphException(Throwable cause) {
    super(cause);
  }
}
