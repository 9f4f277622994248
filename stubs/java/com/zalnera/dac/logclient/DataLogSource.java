package com.zalnera.dac.logclient;

/**
 * Stand-in for the statistics client's source type (the outside "dac logclient" jar is not
 * served by any registry): the one source the library reports as.
 */
public enum DataLogSource {
	ATN_AndroidApp
}
