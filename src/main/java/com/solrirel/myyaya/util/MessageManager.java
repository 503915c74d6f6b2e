/*
 * Maps handler ids to weakly held IMessageHandler instances and delivers messages to them, either
 * directly or through the application's worker thread. Each handler is keyed by its own
 * getMessageHandlerId, so registering a second handler with the same id replaces the first. A
 * handler that is no longer strongly referenced elsewhere reads as absent, and sends to it return
 * false. Its map entry stays until it is unregistered or cleared.
 */
package com.solrirel.myyaya.util;

import com.solrirel.myyaya.listener.IMessageHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MessageManager {
	
	private HashMap<Long, WeakReference<IMessageHandler>> mMessageHandler;

    public MessageManager() {
        mMessageHandler = new HashMap<Long, WeakReference<IMessageHandler>>();
    }

    public void registerHandler(IMessageHandler messageHandler) {

        WeakReference<IMessageHandler> handler = new WeakReference<IMessageHandler>(messageHandler);
        // The id is stored as a Long key. The int ids given to unregisterHandler and
        // getMessageHandler are converted with Long.valueOf, so they match the same key.
        long id = messageHandler.getMessageHandlerId();
        mMessageHandler.put(id, handler);
    }

    public void unregisterHandler(int handlerId) {
        mMessageHandler.remove(Long.valueOf(handlerId));
    }

    public void unregisterHandler(IMessageHandler messageHandler) {
        mMessageHandler.remove(Long.valueOf(messageHandler.getMessageHandlerId()));
    }

    private IMessageHandler getMessageHandler(int handlerId) {
        WeakReference<IMessageHandler> weakRef = mMessageHandler.get(Long.valueOf(handlerId));
        if (weakRef == null) {
            return null;
        }
        // Returns null both when the id was never registered and when the referent has been
        // garbage collected.
        return weakRef.get();
    }

    public boolean sendMessage(int handlerId, Object sender, int desId, int what, Object... objects) {
        IMessageHandler handler = getMessageHandler(handlerId);
        if (handler == null) {
            return false;
        }
        return handler.handleMessage(sender, desId, what, objects);
    }

    public boolean postAsysnMessage(int handlerId, final Object sender, final int desId, final int what,
            final Object... objects) {
        // The handler is resolved now, on the caller's thread, and the Runnable keeps a strong
        // reference to it. It therefore still runs if it is unregistered before the worker reaches
        // the task. A true result only means the task was queued, not what handleMessage returned.
        final IMessageHandler handle = getMessageHandler(handlerId);
        if (handle == null) {
            return false;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (handle != null) {
                    handle.handleMessage(sender, desId, what, objects);
                }
            }
        };

        LingDongApp.postAsynRunable(runnable);

        return true;
    }

    public void clearAllMessageHandler() {
        if (mMessageHandler != null) {
            mMessageHandler.clear();
        }
    }
}
