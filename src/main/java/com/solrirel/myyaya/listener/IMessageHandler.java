package com.solrirel.myyaya.listener;

/**
 * Receives the messages that MessageManager routes by the handler's id.
 */
public interface IMessageHandler {
	boolean handleMessage(Object sender, int what, int arg1, Object... args);

	long getMessageHandlerId();
}
