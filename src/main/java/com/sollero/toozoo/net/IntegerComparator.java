/*
 * Orders Integers in ascending order for the sort in loadUserProps. compare casts both arguments,
 * so a non-Integer element throws ClassCastException.
 */
package com.sollero.toozoo.net;

import java.util.Comparator;

/**
 * 按升序比较整数
 */
class IntegerComparator implements Comparator{
	
	final LoginFlow owner ;

	IntegerComparator(LoginFlow loginFlow) {
		this.owner = loginFlow;
	}

	
	public int compareIntegers(Integer o1, Integer o2) {
		return o1.compareTo(o2);
	}


	@Override
	public int compare(Object o1, Object o2) {
		   return compareIntegers((Integer)o1, (Integer)o2);
	}

}
