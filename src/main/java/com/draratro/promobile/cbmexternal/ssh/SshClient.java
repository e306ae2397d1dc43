/*
 * Wraps a native SSH client handle behind a small state machine for opening tunnels. A caller must
 * go through createInstance, connect, authenticate, then startTunnel. Each step checks the
 * previous state and, without any native call, returns a ResultInfo whose error names the unmet or
 * repeated step. Progress lives in mHandle and the bits of mStatusMask, which are set only when
 * the native call returns 0; a nonzero return becomes FAILED with that code in the detail. Errors
 * the native side reports later through sshOnError reach the Callback as INTERNAL.
 */
package com.draratro.promobile.cbmexternal.ssh;

import java.util.List;

public class SshClient implements ISshJniListener {
  static {
      System.loadLibrary("ssh_module");
  }

  /** Authentication type */
  public enum AuthType {
      NONE(0),
      KEYBOARD_INTERACTIVE(1),
      PASSWORD(2);

      private final int id;
      private AuthType(int id) { this.id = id; }
      /**
       * Linear search over values; an id with no constant, for example 3, yields null instead of a
       * default.
       */
      public static AuthType idToEnum(int id) {
        AuthType result = null;
        for (AuthType c : values()) {
            if (c.id == id) {
                result = c;
                break;
            }
        }
        return result;
      }
      public int getId() { return id; }
  }

  /** Error type */
  public enum ErrorType {
      NONE,
      INTERNAL,
      FAILED,
      ALREADY_EXISTS,
      NOT_EXISTS,
      ALREADY_CONNECTED,
      NOT_CONNECTED,
      ALREADY_AUTHENTICATED,
      NOT_AUTHENTICATED,
      ALREADY_STARTED_TUNNEL,
      NOT_STARTED_TUNNEL,
  }

  /** TUNNEL INFORMATION */
  public final static class TunnelInfo {
      // NOTE: do not delete. this fields are referenced by JNI layer.
      public String dstHost;
      public int dstPort;
      public String srcHost;
      public int srcPort;
  }

  /** Error information */
  public final static class ErrorInfo {
      private ErrorType error;
      private Integer errNo;
      private String errString;

      /**
       * Each shorter constructor leaves the other detail field null, so callers must check
       * getErrNo or getErrString for null.
       */
      public ErrorInfo(ErrorType error, Integer errNo) {
          this(error, errNo, null);
      }

      public ErrorInfo(ErrorType error, String errString) {
          this(error, null, errString);
      }

      public ErrorInfo(ErrorType error, Integer errNo, String errString) {
          this.error = error;
          this.errNo = errNo;
          this.errString = errString;
      }

      public Integer getErrNo() {
          return errNo;
      }

      public String getErrString() {
          return errString;
      }

      public ErrorType getError() {
          return error;
      }
  }

  /** Result information */
  public final static class ResultInfo {
      private ErrorType error;
      /**
       * Stays null unless setDetail is called; this class sets it only when a native call returned
       * nonzero, so precondition errors carry no detail.
       */
      private ErrorInfo detail;

      public ResultInfo(ErrorType error) {
          this.error = error;
      }

      public ResultInfo() {
          this(ErrorType.NONE);
      }

      public ErrorInfo getDetail() {
          return detail;
      }

      /**
       * Returns null both when there is no detail and when the detail carries only a string.
       */
      public Integer getDetailErrNo() {
          return hasDetail() ? detail.getErrNo() : null;
      }

      public String getDetailErrString() {
          return hasDetail() ? detail.getErrString() : null;
      }

      public ErrorType getError() {
          return error;
      }

      public boolean hasDetail() {
          return (detail != null);
      }

      public boolean isOK() {
          return error == ErrorType.NONE;
      }

      public void setDetail(ErrorInfo detail) {
          this.detail = detail;
      }

      public void setError(ErrorType error) {
          this.error = error;
      }
  }

  /** Callback class */
  public static abstract class Callback {
      abstract public void onError(ErrorInfo info);
  }

  /**
   * Status mask values.
   *
   * Each value represents one bit of mStatusMask.
   */
  private static final int STATUS_MASK_CONNECTED = 0x01;
  private static final int STATUS_MASK_AUTHENTICATED = 0x02;
  private static final int STATUS_MASK_STARTED_TUNNEL = 0x04;

  /**
   * Native instance handle; 0 means no instance, which is exactly what isCreatedInstance tests.
   */
  private long mHandle;
  /**
   * Bit set of the STATUS_MASK_* flags; for example, after connect and authenticate it is 0x03,
   * and disconnect or deleteInstance returns it to 0.
   */
  private int mStatusMask;
  /**
   * May be null, in which case native errors are dropped.
   */
  private Callback mCallback;

  public SshClient(Callback callback) {
      this.mCallback = callback;
  }

  @Override
  public void sshOnError(int errNo) {
      notifyError(errNo);
  }

  public String getVersion() {
      return sshGetVersion();
  }

  /**
   * Native error numbers arrive without a step context, so they are always reported as INTERNAL.
   */
  private void notifyError(int errNo) {
    if (mCallback != null) {
      ErrorInfo info = new ErrorInfo(ErrorType.INTERNAL, Integer.valueOf(errNo));
      mCallback.onError(info);
    }
  }

  public boolean isCreatedInstance() {
      return (mHandle != 0);
  }

  public ResultInfo createInstance() {
      if (isCreatedInstance()) {
          return new ResultInfo(ErrorType.ALREADY_EXISTS);
      }

      ResultInfo result = new ResultInfo();
      long callResult = sshCreateInstance();

      // The handle is stored even when it is 0, which keeps isCreatedInstance false so
      // createInstance can be retried.
      mHandle = callResult;
      if (callResult == 0) {
          result.setError(ErrorType.FAILED);
      }

      return result;
  }

  public ResultInfo deleteInstance() {
      if (!isCreatedInstance()) {
          return new ResultInfo(ErrorType.NOT_EXISTS);
      }

      // Status is cleared along with the handle so a new instance starts unconnected; no
      // disconnect is issued first.
      sshDeleteInstance(mHandle);
      mHandle = 0;
      mStatusMask = 0;

      return new ResultInfo();
  }

  public ResultInfo connect(String hostname, int port) {
      if (!isCreatedInstance()) {
          return new ResultInfo(ErrorType.NOT_EXISTS);
      }
      if (isConnected()) {
          return new ResultInfo(ErrorType.ALREADY_CONNECTED);
      }

      ResultInfo result = new ResultInfo();

      // Passes this as the listener so native errors are routed back through sshOnError.
      int callResult = sshConnect(mHandle, hostname, port, this);
      if (callResult == 0) {
          mStatusMask |= STATUS_MASK_CONNECTED;
      }
      else {
          result.setError(ErrorType.FAILED);
          result.setDetail(new ErrorInfo(ErrorType.FAILED, Integer.valueOf(callResult)));
      }

      return result;
  }

  public ResultInfo disconnect() {
      if (!isConnected()) {
          return new ResultInfo(ErrorType.NOT_CONNECTED);
      }

      ResultInfo result = new ResultInfo();

      sshDisconnect(mHandle);

      // The diesconnect function does not return an error. Only clear status.
      mStatusMask &= ~STATUS_MASK_CONNECTED;

      // Authentication and tunnel state depend on the connection, so after reconnecting the caller
      // must authenticate and start tunnels again.
      mStatusMask &= ~STATUS_MASK_AUTHENTICATED;
      mStatusMask &= ~STATUS_MASK_STARTED_TUNNEL;

      return result;
  }

  public boolean isConnected() {
      return (mStatusMask & STATUS_MASK_CONNECTED) != 0;
  }

  /* Returns the fingerprint of the server host, or null when not connected. */
  public byte[] getFingerPrint() {
      if (!isConnected()) {
          return null;
      }

      byte[] content = sshGetFingerPrint(mHandle);

      return content;
  }

  public ResultInfo authenticate(String username, String password, AuthType authType) {
      // Connected implies an instance exists, because deleteInstance clears every status bit.
      if (!isConnected()) {
          return new ResultInfo(ErrorType.NOT_CONNECTED);
      }
      if (isAuthenticated()) {
          return new ResultInfo(ErrorType.ALREADY_AUTHENTICATED);
      }

      ResultInfo result = new ResultInfo();

      // authType must be non-null since its id is read; the native side receives 0, 1 or 2.
      int callResult = sshAuthenticate(mHandle, username, password, authType.getId());
      if (callResult == 0) {
          mStatusMask |= STATUS_MASK_AUTHENTICATED;
      }
      else {
          result.setError(ErrorType.FAILED);
          result.setDetail(new ErrorInfo(ErrorType.FAILED, Integer.valueOf(callResult)));
      }
      return result;
  }

  public boolean isAuthenticated() {
      return (mStatusMask & STATUS_MASK_AUTHENTICATED) != 0;
  }

  public ResultInfo startTunnel(List<TunnelInfo> tunnelInfos) {
      // A tunnel needs authentication, which in turn needs a connection, so this single check
      // covers the whole chain.
      if (!isAuthenticated()) {
          return new ResultInfo(ErrorType.NOT_AUTHENTICATED);
      }
      if (isStartedTunnel()) {
          return new ResultInfo(ErrorType.ALREADY_STARTED_TUNNEL);
      }

      ResultInfo result = new ResultInfo();

      // Native code takes an array; an empty list becomes a zero-length array and is still passed
      // on.
      TunnelInfo[] ports = tunnelInfos.toArray(
              new TunnelInfo[tunnelInfos.size()]);
      int callResult = sshStartTunnel(mHandle, ports);
      if (callResult == 0) {
          mStatusMask |= STATUS_MASK_STARTED_TUNNEL;
      }
      else {
          result.setError(ErrorType.FAILED);
          result.setDetail(new ErrorInfo(ErrorType.FAILED, Integer.valueOf(callResult)));
      }

      return result;
  }

  public ResultInfo stopTunnel() {
      if (!isStartedTunnel()) {
          return new ResultInfo(ErrorType.NOT_STARTED_TUNNEL);
      }

      ResultInfo result = new ResultInfo();

      // On failure the tunnel bit stays set, so isStartedTunnel keeps reporting true and
      // stopTunnel can be called again.
      int callResult = sshStopTunnel(mHandle);
      if (callResult == 0) {
          mStatusMask &= ~STATUS_MASK_STARTED_TUNNEL;
      }
      else {
          result.setError(ErrorType.FAILED);
          result.setDetail(new ErrorInfo(ErrorType.FAILED, Integer.valueOf(callResult)));
      }

      return result;
  }

  public boolean isStartedTunnel() {
      return (mStatusMask & STATUS_MASK_STARTED_TUNNEL) != 0;
  }

  private static native long sshCreateInstance();
  private static native void sshDeleteInstance(long handle);
  private static native int sshConnect(long handle, String hostname, int port, ISshJniListener listener);
  private static native void sshDisconnect(long handle);
  private static native byte[] sshGetFingerPrint(long handle);
  private static native int sshAuthenticate(long handle, String username, String password, int authType);
  private static native int sshStartTunnel(long handle, TunnelInfo[] tunnelInfos);
  private static native int sshStopTunnel(long handle);
  private static native String sshGetVersion();
}
