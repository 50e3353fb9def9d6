package oracle.pgx.config;

/**
 * The base of all graph configs.
 */
public abstract class GraphConfig {
}
