package oracle.pgx.runtime;

/**
 * The task that a load or a store runs for, handed in by the host.
 */
public class TaskContext {
}
