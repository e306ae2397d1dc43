package com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides the Selector functionality for the channels.
 */
public class SelectorThread extends ToggleComponent implements Runnable {
    private final static boolean loggable = Log.isLoggable(SelectorThread.class.getSimpleName(), Log.DEBUG);
   /**
    * This lock guards only the selector reference. run() copies the reference under it, then
    * blocks in select() holding neither this lock nor the object monitor, so other threads can
    * still take it to call wakeup().
    */
   private final ReentrantLock selectorLock = new ReentrantLock();
    private Selector selector;
    private HashMap<SocketChannel, SelectionKey> selectionKeys = new HashMap<>();
    private HashSet<SocketChannel> connectingChannels = new HashSet<>();
    private final ChannelListener listener;
    private HashMap<SocketChannel, List<ByteBuffer>> writeBuffers = new HashMap<>();
    private HashMap<SocketChannel, ByteBuffer> readBuffers = new HashMap<>();
    private HashMap<SocketChannel, ReadCallback> readCallbacks = new HashMap<>();

    /**
     * Dispatched when:
     * <ul>
     * <li>A connection is established
     * <li>A connection try fails
     * <li>A channel has encountered an unexpected error and will close
     * </ul>
     *
     */
    public interface ChannelListener {
        /**
         * A socket connection has been established
         */
        void onConnected();

        /**
         * A socket connection attempt has failed
         */
        void onConnectionLost();

        /**
         * A channel has encountered an unexpected error
         * @param error The type of error
         */
        void onError(ChannelError error);
    }

    public SelectorThread(final ChannelListener listener) {
        if (loggable) PtpLogger.logMethod();
        this.listener = listener;
    }

    private boolean isConnecting(final SocketChannel socketChannel) {
        return connectingChannels.contains(socketChannel);
    }

    private boolean hasReadBuffer(final SocketChannel socketChannel) {
        return readBuffers.containsKey(socketChannel);
    }

    private boolean hasPendingWrite(final SocketChannel socketChannel) {
        return writeBuffers.containsKey(socketChannel) && !writeBuffers.get(socketChannel).isEmpty();
    }

    private synchronized void completeConnect(final SocketChannel socketChannel) throws IOException {
        // In this class deactivate() opens the selector and starts the loop, while activate()
        // shuts it down. So every handler returns early while active is set.
        if (active) {
            return;
        }

        if (loggable) PtpLogger.logMethod();
        if (!Assertions.assertTrue(socketChannel.finishConnect(), "socketChannel.finishConnect()")) {
            return; // unsuccessful
        }

        // The listener runs while the channel is still in connectingChannels, so anything it
        // enqueues keeps OP_CONNECT. The update below then drops it.
        listener.onConnected();
        connectingChannels.remove(socketChannel);
        updateInterestOps(socketChannel);
    }

    /**
     * Updates what is going to generate the selector to wake up.<br></br>
     * <u>Note</u> that this selector will take of update {@link #SelectorThread.selector} and wakes it up when the state
     * changes. If this is not done Selector will go to sleep only taking care of those
     * events we ask him at the moment of performing the select.
     *
     * @param socketChannel the channel
     */
    private void updateInterestOps(final SocketChannel socketChannel) {
        if (active) {
            return;
        }

        // Precondition: register() stored a key for this channel. Otherwise get returns null and
        // interestOps() throws NullPointerException.
        SelectionKey selectionKey = selectionKeys.get(socketChannel);
        int oldInterestOps = selectionKey.interestOps();

        StringBuffer opFeedback = new StringBuffer();

        int interestOps = 0;
        if (isConnecting(socketChannel)) {
            interestOps |= SelectionKey.OP_CONNECT;
            opFeedback.append("OP_CONNECT");
        }

        // OP_READ is always requested, whether or not a read is queued. hasReadBuffer only changes
        // the log text.
        interestOps |= SelectionKey.OP_READ;
        if (hasReadBuffer(socketChannel)) {
            if (opFeedback.length() != 0) {
                opFeedback.append('|');
            }
            opFeedback.append("OP_READ");
        }

        if (hasPendingWrite(socketChannel)) {
            interestOps |= SelectionKey.OP_WRITE;
            if (opFeedback.length() != 0) {
                opFeedback.append('|');
            }
            opFeedback.append("OP_WRITE");
        }
        selectionKey.interestOps(interestOps);

        // Wake only on a change, so a select() already blocked with the old set picks up the new
        // one.
        if (interestOps != oldInterestOps) {
            if (loggable) {
                PtpLogger.logValues(opFeedback.toString());
            }
            selectorLock.lock();
            try {
      /* If the mSelector was previously blocked on select() with differing interest ops, it will
      be blocked until an I/O event occurs, so make sure it isn't the case for our new options. */
                selector.wakeup();
            } finally {
                selectorLock.unlock();
            }
        }
    }

    /**
     * Call only after deactivate() has opened the selector. With selector null this throws
     * NullPointerException.
     */
    public synchronized void register(final SocketChannel socketChannel) {
        if (loggable) PtpLogger.logMethod();
        if (!Assertions.assertFalse(socketChannel.isRegistered(), "socketChannel.isRegistered()")) {
            return; // failure: channel has been set up before
        }

        if (!Assertions.assertFalse(writeBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return; // failure: channel is already registered as writing
        }

        if (!Assertions.assertFalse(readBuffers.containsKey(socketChannel), "mReadBuffers.containsKey(socketChannel)")) {
            return; // failure: channel is already registered as reading
        }

        selectorLock.lock();
        try {
            // wakeup() returns the same selector. Waking it first lets a blocked select() return,
            // so the registration is not held up behind it.
            SelectionKey selectionKey = socketChannel.register(selector.wakeup(), SelectionKey.OP_CONNECT);
            selectionKeys.put(socketChannel, selectionKey);

            connectingChannels.add(socketChannel);
            updateInterestOps(socketChannel);
        } catch (ClosedChannelException e) {
            Assertions.logException(e);
            // A closed channel stops this whole selector, not just the one channel, before the
            // failed connect is reported.
            activate();
            listener.onConnectionLost();
        } finally {
            selectorLock.unlock();
        }

        // The empty write queue is added even when registration failed, after the lock is
        // released.
        writeBuffers.put(socketChannel, new LinkedList<ByteBuffer>());
    }

    public synchronized void unregister(final SocketChannel socketChannel) {
        if (active) {
            return;
        }

        if (loggable) PtpLogger.logMethod();
        selectorLock.lock();
        try {
            if (!Assertions.assertNotNull(selector, "mSelector")) {
                return; // mSelector disabled
            }
            // Cancelling stops further events. The key leaves the selector's key set at its next
            // select.
            socketChannel.keyFor(selector).cancel();
        } finally {
            selectorLock.unlock();
        }

        if (!Assertions.assertTrue(writeBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        // Only the maps are cleared here; the channel itself is not closed.
        writeBuffers.remove(socketChannel);
        readBuffers.remove(socketChannel);
        connectingChannels.remove(socketChannel);
        selectionKeys.remove(socketChannel);
    }

    @Override
    public synchronized void deactivate() {
        if (loggable) PtpLogger.logMethod();
        super.deactivate();

        selectorLock.lock();
        try {
            if (selector != null) {
                // Returning here also skips starting a second loop on a selector that is already
                // open.
                return; // already open
            }
            selector = Selector.open();
        } catch (IOException e) {
            Assertions.logException(e);
        } finally {
            selectorLock.unlock();
        }

        // If opening failed, selector stays null and run() exits at once.
        ThreadHelper.execute(this);
    }

    @Override
    public synchronized void activate() {
        if (loggable) PtpLogger.logMethod();
        super.activate();

        selectorLock.lock();
        try {
            if (selector == null) {
                return; // already closed
            }
            // Closing wakes a select() blocked in run(). The loop then ends, either by seeing null
            // or through ClosedSelectorException, which is not reported.
            selector.close();
            selector = null;
        } catch (IOException e) {
            Assertions.logException(e);
        } finally {
            selectorLock.unlock();
        }

        // selectionKeys and connectingChannels are left as they are; only queues and callbacks are
        // dropped.
        writeBuffers.clear();
        readBuffers.clear();
        readCallbacks.clear();
    }

    @Override
    public void run() {
        try {
            while (!active) {
                Selector localSelector;
                selectorLock.lock();
                try {
                    if (selector == null) {
                        return;
                    }
                    localSelector = selector;
                } finally {
                    selectorLock.unlock();
                }

                localSelector.select();
                // This local iterator shadows the selectionKeys field inside run().
                Iterator<SelectionKey> selectionKeys = localSelector.selectedKeys().iterator();
                while (!active && selectionKeys.hasNext()) {
                    final SelectionKey k = selectionKeys.next();
                    // Connect is handled before read and write on the same key, so a newly
                    // connected channel has its interest set recomputed first.
                    if (k.isConnectable()) {
                        completeConnect((SocketChannel) k.channel());
                    }
                    if (k.isReadable()) {
                        onReadable((SocketChannel) k.channel());
                    }
                    if (k.isWritable()) {
                        onWritable((SocketChannel) k.channel());
                    }
                    // The selector never clears its selected set itself. Without this removal, the
                    // next select() would report the key again with no new event.
                    selectionKeys.remove();
                }
            }
        } catch (ConnectException e) {
            // Any exception ends the loop, and nothing here restarts it.
            Assertions.logException(e);
            activate();
            listener.onConnectionLost();
        } catch (CancelledKeyException e) {
            // A cancelled key ends the loop without notifying the listener.
            Assertions.logException(e);
        } catch (IOException e) {
            Assertions.logException(e);
            activate();
            listener.onError(ChannelError.Unknown);
        } catch (ClosedSelectorException e) {
            // Unlike the other cases, activate() is not called here. A close from activate() is an
            // ordinary stop and is not reported.
            Assertions.logException(e);
            if (!active) {
                listener.onError(ChannelError.Unknown);
            }
        }
    }

    private synchronized void onReadable(final SocketChannel socketChannel) throws IOException {
        if (active) {
            return;
        }

        if (!Assertions.assertTrue(readBuffers.containsKey(socketChannel), "mReadBuffers .containsKey(socketChannel)")) {
            return;
        }

        ByteBuffer inputBuffer = readBuffers.get(socketChannel);

        if (!Assertions.assertNotNull(inputBuffer, "buffer")) {
            if (loggable) PtpLogger.info("NO BUFFER!");
            return;
        }

        // A read may return fewer bytes than remain in the buffer; the read then stays pending for
        // the next event.
        int readBytes = socketChannel.read(inputBuffer);
        if (loggable) PtpLogger.logValues(readBytes);
        // -1 means the peer closed the stream. The whole selector is stopped before the listener
        // is told.
        if (readBytes < 0) {
            if (loggable) PtpLogger.debug("connection closed readBytes=" + readBytes);
            activate();
            listener.onError(ChannelError.SocketClosed);
            return;
        }

        // The callback fires only once the buffer is full. A 12-byte request filled by reads of 8
        // and then 4 completes on the second read.
        if (!inputBuffer.hasRemaining()) {
            readBuffers.remove(socketChannel);
            ((Buffer) inputBuffer).flip();
            if (Assertions.assertTrue(readCallbacks.containsKey(socketChannel), "mCallbacks.containsKey(socketChannel)")){
                // The callback runs on the selector thread with this object locked. Its entry is
                // already removed, so it can enqueue the next read.
                readCallbacks.remove(socketChannel).onReadComplete(socketChannel, inputBuffer);
            }
        }

        updateInterestOps(socketChannel);
    }

    private synchronized void onWritable(final SocketChannel socketChannel) throws IOException {
        if (active) {
            return;
        }

        if (!Assertions.assertTrue(writeBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        List<ByteBuffer> buffers = writeBuffers.get(socketChannel);
        if (!Assertions.assertFalse(buffers.isEmpty(), "buffers.isEmpty()")){
            return;
        }
        // Only the head buffer is written, which keeps queue order. A partly written buffer stays
        // at the head until it is drained.
        ByteBuffer inputBuffer = buffers.get(0);

        int writtenBytes = socketChannel.write(inputBuffer);
        if (loggable) PtpLogger.logValues(writtenBytes);
        if (!inputBuffer.hasRemaining()) {
            buffers.remove(inputBuffer);
        }

        updateInterestOps(socketChannel);
    }

    public synchronized void enqueueWrite(final SocketChannel socketChannel, final ByteBuffer buffer) {
        if (active) {
            return;
        }

        if (loggable) PtpLogger.logMethod();
        if (!Assertions.assertTrue(writeBuffers.containsKey(socketChannel), "mWriteBuffers.containsKey(socketChannel)")) {
            return;
        }

        List<ByteBuffer> buffers = writeBuffers.get(socketChannel);
        // Buffers go out in enqueue order, from position to limit, so they must already be
        // flipped; the packet toBuffer methods do this.
        buffers.add(buffer);

        updateInterestOps(socketChannel);
    }

    public synchronized void enqueueRead(final SocketChannel socketChannel, final ByteBuffer buffer, final ReadCallback callback) {
        if (active) {
            return;
        }

        if (loggable) PtpLogger.logMethod();
        if (!Assertions.assertNotNull(selector, "mSelector")) {
            return; // mSelector disabled
        }

        // array() needs a heap buffer that is not read-only. A direct or read-only buffer throws
        // here.
        if (!Assertions.assertTrue(buffer.array().length != 0, "buffer.array().length != 0")) {
            return;
        }

        if (!Assertions.assertFalse(readBuffers.containsKey(socketChannel), "mReadBuffers.containsKey(socketChannel)")) {
            return; // socketChannel has already a read pending
        }

        // Only one read per channel can be pending. The buffer and callback are kept until the
        // buffer is full.
        readBuffers.put(socketChannel, buffer);
        readCallbacks.put(socketChannel, callback);

        updateInterestOps(socketChannel);
    }

    /**
     * Interface that allows the clients to get informed when some input arrives.
     * See {@link #enqueueRead(SocketChannel, ByteBuffer, ReadCallback)}
     */
    public interface ReadCallback {
        /**
         * A new input has arrived and no exception occurred while reading it
         * @param socketChannel The Socket Channel used
         * @param readBytes The bytes that were read
         */
        void onReadComplete(SocketChannel socketChannel, final ByteBuffer readBytes);
    }
}
