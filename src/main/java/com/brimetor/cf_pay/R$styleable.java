/*
 * Exposes thirteen public static final int arrays and nothing else, and its private constructor
 * means they are only read statically. The count in each name, with pair meaning two, equals that
 * array's length, and every array lists its values in ascending order.
 */
package com.brimetor.cf_pay;

public final class R$styleable {
    private R$styleable() {
    }

    /**
     * The final modifier fixes each reference but not its elements, and every reader shares the
     * same array instance.
     */
    public static final int[] pairAttrsOne = {2130903077, 2130903079};
    public static final int[] pairAttrsTwo = {2130903088, 2130903803};
    public static final int[] pairAttrsThree = {2130903666, 2130903721};
    public static final int[] fiveAttrs = {16843173, 16843551, 16844359, 2130903085, 2130903451};
    public static final int[] sevenAttrs = {2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378};
    public static final int[] tenAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903370, 2130903379, 2130903380, 2130903381, 2130903891};
    public static final int[] threeAttrsG = {16842755, 16842960, 16842961};
    public static final int[] twoAttrsH = {16842755, 16842961};
    public static final int[] twelveAttrsI = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] twoAttrsJ = {16843173, 16844052};
    public static final int[] threeAttrsK = {2130903658, 2130903715, 2130903716};
    /**
     * twelveAttrsL and twelveAttrsM share their first value, the run 2130903739 to 2130903745 and
     * their last value, and differ only in the rest.
     */
    public static final int[] twelveAttrsL = {2130903092, 2130903214, 2130903347, 2130903348, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903803};
    public static final int[] twelveAttrsM = {2130903092, 2130903346, 2130903649, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903763, 2130903803};
}
