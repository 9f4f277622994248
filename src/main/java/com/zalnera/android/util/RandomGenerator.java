package com.zalnera.android.util;

import java.util.Random;

/**
 * 随机数生成器
 */
public class RandomGenerator extends Random {

	private static final long	serialVersionUID	= 1L;

	/*
	 * @see
	 * java.util.Random#nextInt(int)
	 */
	@Override
	public int nextInt(int n) {
		// Gives 0 to n-1 inclusive, as Random does.
		return nextInt(0, n - 1);
	}

	/**
	 * 产生low-high之间的随机整数
	 * 
	 * @param low
	 * @param high
	 * @return
	 */
	public int nextInt(int low, int high) {
		// Both ends are inclusive. For example, low 1 and high 6: 6 × [0,1) floors to 0..5, then
		// +1 gives 1..6.
		return (int) ((high - low + 1) * nextDouble()) + low;
	}

	/**
	 * 产生随机小数
	 * 
	 * @param low
	 * @param high
	 * @return
	 */
	public double nextDouble(double low, double high) {
		return (high - low) * nextDouble() + low;
	}

	/*
	 * @see java.util.Random#nextBoolean()
	 */
	@Override
	public boolean nextBoolean() {
		return nextBoolean(0.5);
	}

	/**
	 * 产生随机布尔值
	 * 
	 * @param p
	 * @return
	 */
	public boolean nextBoolean(double p) {
		// True with probability p.
		return nextDouble() < p;
	}

}
