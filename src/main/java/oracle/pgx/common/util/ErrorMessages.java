/*
 * Looks up an error message by key in the resource bundle named after this class, then fills its
 * numbered placeholders with the given arguments.
 */
package oracle.pgx.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The error messages, by key, from ErrorMessages.properties.
 */
public final class ErrorMessages {

  private static final ResourceBundle MESSAGES = ResourceBundle.getBundle(ErrorMessages.class.getName());

  private ErrorMessages() {
  }

  public static String getMessage(String key, Object... args) {
    return MessageFormat.format(MESSAGES.getString(key), args);
  }
}
