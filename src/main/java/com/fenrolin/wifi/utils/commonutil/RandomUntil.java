/*
 * Draws random ints from one shared Random, with the upper bound exclusive.
 */
package com.fenrolin.wifi.utils.commonutil;

import java.util.Random;

public class RandomUntil {
    private static final Random random = new Random();

    /**
     * 随机数，范围[min, max)
     */
    public static int getNum(int min, int max) {
        // max must exceed min, or nextInt throws; getNum(3, 5) gives 3 or 4.
        return min + random.nextInt(max - min);
    }

    /**
     * 随机数，范围[0, max)
     */
    public static int getNum(int max) {
        return random.nextInt(max);
    }
}
