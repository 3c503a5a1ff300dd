/*
 * Serializable start and end index pair, both defaulting to zero.
 */
package com.sollero.toozoo.entity;

import java.io.Serializable;

public class IndexPair implements Serializable{
	public int startIndex = 0;
	public int endIndex = 0;
}
