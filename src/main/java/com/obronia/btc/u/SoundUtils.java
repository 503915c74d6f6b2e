package com.obronia.btc.u;

import android.content.Context;
import android.media.SoundPool;

/**
 * The sound pool of the Bluetooth screen, made in init and released in clear.
 */
public class SoundUtils {
	private SoundPool soundPool;

	public void init(Context context) {
		soundPool = new SoundPool.Builder().setMaxStreams(1).build();
	}

	public void clear() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
