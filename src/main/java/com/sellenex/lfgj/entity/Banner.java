/*
 * An empty Serializable type with a fixed serialVersionUID of 1.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;

public class Banner implements Serializable{
	private static final long serialVersionUID = 1L;
}
