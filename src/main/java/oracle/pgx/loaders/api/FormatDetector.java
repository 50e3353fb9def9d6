package oracle.pgx.loaders.api;

/**
 * Tells the format of a graph at a location.
 *
 * @param <T>
 *          the type of the location
 */
public interface FormatDetector<T> {
}
