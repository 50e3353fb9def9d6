package oracle.pgx.loaders.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.runtime.TaskContext;

/**
 * The base of storers: the task and the config they store for.
 */
public abstract class AbstractStorer implements Storer {

  protected final Logger LOG = LoggerFactory.getLogger(getClass());
  protected final TaskContext origin;
  protected final GraphConfig config;

  protected AbstractStorer(TaskContext origin, GraphConfig config) {
    this.origin = origin;
    this.config = config;
  }
}
