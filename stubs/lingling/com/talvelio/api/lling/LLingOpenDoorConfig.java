// Stand-in for the Lingling door SDK's LLingOpenDoorConfig: one open request, its mode and the keys to try.
package com.talvelio.api.lling;

public class LLingOpenDoorConfig {
	final int mode;
	final String[] keys;

	public LLingOpenDoorConfig(int mode, String[] keys) {
		this.mode = mode;
		this.keys = keys;
	}
}
