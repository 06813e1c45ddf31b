/*
 * Checked exception whose no-argument constructor supplies a fixed default message.
 */
package com.torvatec.est.cm.exception;

public class EstCmException extends Exception {
  public EstCmException( String msg ) {
      super( msg );
  }

  public EstCmException() {
      super("No message set.");
  }
}
