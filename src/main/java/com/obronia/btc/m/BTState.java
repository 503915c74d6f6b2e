package com.obronia.btc.m;

/**
 * Connection states of the Bluetooth control screen.
 */
public enum BTState {
	Init, None, Connecting, Connected, UnConnected, ConnectNotFound, ConnectError, NoPermission, UnSwitch
}
