/*
 * CertException subtype for protocol failures; the int constructor uses the code's decimal text as
 * the message.
 */
package com.dalleria.crypto;

import app.cert.CertException;

public final class ProtocolException extends CertException
{
  public ProtocolException()
  {
  }

  public ProtocolException(String message)
  {
    super(message);
  }

  public ProtocolException(int code)
  {
    super(Integer.toString(code));
  }
}
