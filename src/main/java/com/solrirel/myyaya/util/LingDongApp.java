/*
 * Holds process-wide state: onCreate stores the application and its context in static fields, and
 * the static initializer starts one background HandlerThread and creates one MessageManager. The
 * static helpers forward to that manager or post Runnables to the worker thread.
 * MessageManager.postAsysnMessage calls back into postAsynRunable, so asynchronous messages run on
 * this single thread in the order they were posted. getApp and getContext return null until
 * onCreate has run.
 */
package com.solrirel.myyaya.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.solrirel.myyaya.listener.IMessageHandler;

public class LingDongApp extends Application {
	private static LingDongApp sApp;

	private static Context sContext;

	private static final String HANDLER_THREAD_NAME = "com.jiubang.gogame.handlerthread";
	/**
	 * The thread is started in the static block before the Handler is built, because a thread that
	 * has not started has no Looper to hand out.
	 */
	private static final HandlerThread HANDLER_THREAD = new HandlerThread(
		HANDLER_THREAD_NAME);

	private static final Handler WORK_HANDLER;
	
    private static final MessageManager MESSAGE_MANAGER;

	static {
		HANDLER_THREAD.start();
		WORK_HANDLER = new Handler(HANDLER_THREAD.getLooper());
		MESSAGE_MANAGER = new MessageManager();
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		initStaticApp(this);
		initStaticContext(getApplicationContext());
	}

	private static void initStaticApp(LingDongApp app){
		sApp = app;
	}
	
	private static void initStaticContext(Context context){
		sContext = context;
	}
	
	public static LingDongApp getApp() {
		return sApp;
	}
	
	public static Context getContext() {
		return sContext;
	}
	
	/**
	 * The Runnable is queued on the single worker thread and runs after earlier posts, not on the
	 * caller's thread.
	 */
	public static void postAsynRunable(Runnable runnable) {
        WORK_HANDLER.post(runnable);
    }
	
	public static void registerMessageHandler(IMessageHandler messageHandler) {
        MESSAGE_MANAGER.registerHandler(messageHandler);
    }

    public static void unregisterMessageHandler(int handlerId) {
        MESSAGE_MANAGER.unregisterHandler(handlerId);
    }

    public static void unregisterMessageHandler(
            IMessageHandler messageHandler) {
        MESSAGE_MANAGER.unregisterHandler(messageHandler);
    }

    /**
     * Runs the handler synchronously on the caller's thread. Returns false when no live handler is
     * registered under handlerId, otherwise whatever handleMessage returns.
     */
    public static boolean sendMessage(int handlerId, Object sender, int desId, int what,
            Object... objects) {
        return MESSAGE_MANAGER.sendMessage(handlerId, sender, desId, what, objects);
    }

    public static boolean postAsysnMessage(final int handlerId, final Object sender, final int desId,
            final int what, final Object... objects) {
        return MESSAGE_MANAGER.postAsysnMessage(handlerId, sender, desId, what, objects);
    }

    public static void clearAllMessageHandler() {
        MESSAGE_MANAGER.clearAllMessageHandler();
    }
}
