package oracle.pgx.loaders.location;

/**
 * Where a graph lies, such as a file or a database.
 */
public interface GraphLocation {
}
