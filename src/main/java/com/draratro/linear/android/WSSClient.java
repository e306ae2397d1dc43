/*
 * Adapts the core linear WSSClient to Android by re-posting its socket events onto this Handler's
 * thread. It registers itself as the core client's listener. Each onConnect, onDisconnect, onError
 * and onMessage callback wraps its event in a Message with what -1 and sends it here.
 * handleMessage later switches on the event type and fans the event out to a snapshot of the
 * registered listeners. The listener set is guarded by this object's monitor, which add, remove
 * and the snapshot all share.
 */
package com.draratro.linear.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draratro.linear.ConnectEvent;
import com.draratro.linear.DisconnectEvent;
import com.draratro.linear.ErrorEvent;
import com.draratro.linear.Event;
import com.draratro.linear.MessageEvent;
import com.draratro.linear.SSLContext;
import com.draratro.linear.SocketEventListener;
import com.draratro.linear.WSSSocket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

public class WSSClient extends Handler implements SocketEventListener {
  private static final SocketEventListener[] EMPTY_LISTENER_SET =
      new SocketEventListener[0];

  private com.draratro.linear.WSSClient client;
  private Set<SocketEventListener> listenerSet = new HashSet<SocketEventListener>();

  /**
   * Handler's no-arg constructor binds to the Looper of the constructing thread, so this must be
   * built on a thread that has a Looper, and that thread is where listeners get called.
   */
  public WSSClient() {
    this.client = new com.draratro.linear.WSSClient();
    this.client.addSocketEventListener(this);
  }

  /**
   * Copies the set under the lock so listeners may add or remove themselves during dispatch
   * without touching the live HashSet. When none are registered it returns the shared empty array,
   * which the fire methods detect by identity.
   */
  private SocketEventListener[] copyListeners() {
    synchronized (this) {
      if (this.listenerSet.isEmpty()) {
        return EMPTY_LISTENER_SET;
      }
      int size = this.listenerSet.size();
      return this.listenerSet.toArray(new SocketEventListener[size]);
    }
  }

  private void fireOnConnect(ConnectEvent event) {
    if (event == null) {
      return;
    }
    // An exception from any listener ends delivery of this event to the remaining listeners in the
    // snapshot and is logged as a warning with its stack trace.
    try {
      SocketEventListener[] listeners = this.copyListeners();
      if (listeners == EMPTY_LISTENER_SET) {
        return;
      }
      for (SocketEventListener listener : listeners) {
        listener.onConnect(event);
      }
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      Log.w("Linear", "fireOnConnect: " + sw.toString());
    }
  }

  private void fireOnDisconnect(DisconnectEvent event) {
    if (event == null) {
      return;
    }
    try {
      SocketEventListener[] listeners = this.copyListeners();
      if (listeners == EMPTY_LISTENER_SET) {
        return;
      }
      for (SocketEventListener listener : listeners) {
        listener.onDisconnect(event);
      }
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      Log.w("Linear", "fireOnDisconnect: " + sw.toString());
    }
  }

  private void fireOnError(ErrorEvent event) {
    if (event == null) {
      return;
    }
    try {
      SocketEventListener[] listeners = this.copyListeners();
      if (listeners == EMPTY_LISTENER_SET) {
        return;
      }
      for (SocketEventListener listener : listeners) {
        listener.onError(event);
      }
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      Log.w("Linear", "fireOnError: " + sw.toString());
    }
  }

  private void fireOnMessage(MessageEvent event) {
    if (event == null) {
      return;
    }
    try {
      SocketEventListener[] listeners = this.copyListeners();
      if (listeners == EMPTY_LISTENER_SET) {
        return;
      }
      for (SocketEventListener listener : listeners) {
        listener.onMessage(event);
      }
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      Log.w("Linear", "fireOnMessage: " + sw.toString());
    }
  }

  /**
   * HashSet ignores a listener that is already registered, so each listener receives each event
   * once.
   */
  synchronized public void addSocketEventListener(SocketEventListener listener) {
    this.listenerSet.add(listener);
  }

  public WSSSocket createSocket(String url, int timeout) {
    return this.client.createSocket(url, timeout);
  }

  @Override
  public void handleMessage(Message message) {
    // Relies on message.obj being an Event posted by the on* callbacks below and on getType
    // matching its subclass; the message's what value is not consulted.
    Event event = (Event) message.obj;
    switch (event.getType()) {
    case CONNECT:
      this.fireOnConnect((ConnectEvent) event);
      break;
    case DISCONNECT:
      this.fireOnDisconnect((DisconnectEvent) event);
      break;
    case MESSAGE:
      this.fireOnMessage((MessageEvent) event);
      break;
    case ERROR:
      this.fireOnError((ErrorEvent) event);
      break;
    default:
      break;
    }
  }

  @Override
  public void onConnect(ConnectEvent event) {
    // Queues instead of dispatching, so listeners run on this Handler's Looper thread in the order
    // events were posted.
    this.sendMessage(this.obtainMessage(-1, event));
  }

  @Override
  public void onDisconnect(DisconnectEvent event) {
    this.sendMessage(this.obtainMessage(-1, event));
  }

  @Override
  public void onError(ErrorEvent event) {
    this.sendMessage(this.obtainMessage(-1, event));
  }

  @Override
  public void onMessage(MessageEvent event) {
    this.sendMessage(this.obtainMessage(-1, event));
  }

  synchronized public void removeSocketEventListener(SocketEventListener listener) {
    this.listenerSet.remove(listener);
  }

  public void setSSLContext(SSLContext sslContext) {
    this.client.setSSLContext(sslContext);
  }
}
