package oracle.pgx.loaders.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.runtime.TaskContext;

/**
 * The base of storers, made for a task and a config.
 */
public abstract class AbstractStorer implements Storer {

  /**
   * Per instance and named by the runtime subclass, so each storer logs under its own class.
   */
  protected final Logger LOG = LoggerFactory.getLogger(getClass());
  protected AbstractStorer(TaskContext origin, GraphConfig config) {
    // the storer that extends this keeps what it reads of them
  }
}
