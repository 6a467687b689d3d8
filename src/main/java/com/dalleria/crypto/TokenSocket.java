/*
 * Wraps a TCP connection and frames tokens as a one-byte type, a two-byte big-endian length and
 * the body. One constructor connects to a single host and turns every failure into a logged
 * ProtocolException. The other falls back to a secondary host when the primary cannot be reached,
 * and it sets a read timeout. readToken and writeToken handle whole frames, while read, readFully
 * and write pass raw bytes through the same streams.
 */
package com.dalleria.crypto;

import app.cert.DebugLog;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class TokenSocket
{
  public static final int TIMEOUT=300000;
  protected Socket socket=null;
  protected DataOutputStream outputStream=null;
  protected DataInputStream inputStream=null;
  private boolean connected=false;

  /**
   * Resolves host, opens the socket and then the output and input streams. Each failure is logged
   * and rethrown as ProtocolException with the original message. No read timeout is set here.
   */
  public TokenSocket(String host, int port)
    throws ProtocolException
  {
    try
    {
      InetAddress address = InetAddress.getByName(host);
      this.socket = new Socket(address, port);
    }
    catch (UnknownHostException unknownHostException)
    {
      DebugLog.printStackTrace(unknownHostException);
      throw new ProtocolException(unknownHostException.getMessage());
    }
    catch (IOException connectException)
    {
      DebugLog.printStackTrace(connectException);
      throw new ProtocolException(connectException.getMessage());
    }
    try
    {
      this.outputStream = new DataOutputStream(this.socket.getOutputStream());
    }
    catch (IOException outputException)
    {
      DebugLog.printStackTrace(outputException);
      throw new ProtocolException(outputException.getMessage());
    }
    try
    {
      this.inputStream = new DataInputStream(this.socket.getInputStream());
    }
    catch (IOException inputException)
    {
      DebugLog.printStackTrace(inputException);
      throw new ProtocolException(inputException.getMessage());
    }
  }

/**
 * Only an unresolvable host or a failed connect on the primary moves on to secondaryHost. A stream
 * failure on an already connected primary socket throws at once.
 */
public TokenSocket(String host, int port, String secondaryHost, int secondaryPort) throws ProtocolException
{
  try
  {
      InetAddress address = InetAddress.getByName(host);
      this.socket = new Socket(address, port);
  }
  catch (UnknownHostException unknownHostException)
  {
      this.socket = null; // the secondary host is tried below
  }
  catch (IOException connectException)
  {
      this.socket = null; // the secondary host is tried below
  }

  if (this.socket != null) {
    try {
      this.outputStream = new DataOutputStream(this.socket.getOutputStream());
    }
    catch (IOException outputException)
    {
        throw new ProtocolException(CertPolicyParser.unmask(""));
    }
    try
    {
      this.inputStream = new DataInputStream(this.socket.getInputStream());
    }
    catch (IOException inputException)
    {
        throw new ProtocolException(OctetConverter.anyValidIdentifierName(""));
    }
    // connected becomes true only after both primary streams open, and that is what skips the
    // secondary attempt.
    this.connected = true;
  }

  if (!this.connected) {
    try
    {
      InetAddress address = InetAddress.getByName(secondaryHost);
      this.socket = new Socket(address, secondaryPort);
    }
    catch (UnknownHostException unknownHostException)
    {
        throw new ProtocolException(CertPolicyParser.unmask(""));
    }
    catch (IOException connectException)
    {
        throw new ProtocolException(OctetConverter.anyValidIdentifierName(""));
    }

    try
    {
      this.outputStream = new DataOutputStream(this.socket.getOutputStream());
    }
    catch (IOException outputException)
    {
        throw new ProtocolException(CertPolicyParser.unmask(""));
    }

    try
    {
      this.inputStream = new DataInputStream(this.socket.getInputStream());
    }
    catch (IOException inputException)
    {
        throw new ProtocolException(OctetConverter.anyValidIdentifierName(""));
    }
  }
  try
  {
    // 300000 ms is five minutes, the value of TIMEOUT. It applies to whichever socket was opened,
    // so a stalled read ends with an IOException instead of blocking indefinitely.
    this.socket.setSoTimeout(300000);
  }
  catch (SocketException socketException)
  {
    throw new ProtocolException(CertPolicyParser.unmask(""));
  }
}

  /**
   * Closes input, output and then the socket, nulling each field once it is closed, so a second
   * call finds nothing left to close.
   */
  public void close()
    throws ProtocolException
  {
    if (this.inputStream != null)
    {
      try
      {
        this.inputStream.close();
        this.inputStream = null;
      }
      catch (IOException inputException)
      {
        throw new ProtocolException(CertPolicyParser.unmask("") + inputException.getMessage());
      }
    }
    if (this.outputStream != null)
    {
      try
      {
        this.outputStream.close();
        this.outputStream = null;
      }
      catch (IOException outputException)
      {
        throw new ProtocolException(OctetConverter.anyValidIdentifierName("") + outputException.getMessage());
      }
    }
    if (this.socket != null) {
      try
      {
        this.socket.close();
        this.socket = null;
      }
      catch (IOException socketException)
      {
        throw new ProtocolException(CertPolicyParser.unmask("") + socketException.getMessage());
      }
    }
  }

  /**
   * A single read may fill only part of buffer, and the byte count is not returned; use readFully
   * when every byte is needed.
   */
  public void read(byte[] buffer)
    throws IOException
  {
    this.inputStream.read(buffer);
  }

  /**
   * Advances offset by each partial read until buffer is full. End of stream before that point
   * throws EOFException, and an empty buffer returns immediately.
   */
  public void readFully(byte[] buffer)
    throws IOException
  {
    int remaining = buffer.length;
    int offset = 0;
    while (remaining > 0)
    {
      int read = this.inputStream.read(buffer, offset, remaining);
      if (read == -1) throw new EOFException();
      remaining -= read;
      offset += read;
    }
  }

  /**
   * The type byte is read but not returned, and a zero length returns null. Any I/O failure,
   * including a timeout or an early end of stream during either readFully, becomes
   * ProtocolException.
   */
  public byte[] readToken()
    throws ProtocolException
  {
    byte[] header = new byte[3];
    try
    {
      this.inputStream.readFully(header);
      byte type = header[0];
      int length = (header[1] & 0xFF) * 256 + (header[2] & 0xFF);

      if ((length < 0) || (length > 65536)) {
        throw new ProtocolException(CertPolicyParser.unmask("") + length);
      }
      if (length == 0) return null;
      byte[] body = new byte[length];
      this.inputStream.readFully(body);

      return body;
    }
    catch (IOException ioException)
    {
      throw new ProtocolException(OctetConverter.anyValidIdentifierName(""));
    }
  }

  public void write(byte[] data)
    throws IOException
  {
    this.outputStream.write(data);
  }

  /**
   * Sends header and body in one write call. A 300-byte body of type 1 becomes 0x01 0x01 0x2C
   * followed by the body. The length field holds only bodies up to 65535 bytes.
   */
  public void writeToken(byte[] data, byte type)
    throws ProtocolException
  {
    try
    {
      byte[] token = new byte[data.length + 3];

      token[0] = type;
      token[1] = ((byte)(data.length >> 8 & 0xFF));
      token[2] = ((byte)(data.length & 0xFF));

      System.arraycopy(data, 0, token, 3, data.length);

      this.outputStream.write(token);
    }
    catch (IOException ioException)
    {
      throw new ProtocolException(OctetConverter.anyValidIdentifierName(""));
    }
  }
}
