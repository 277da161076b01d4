/*
 * Groups int arrays of attribute ids as public constants, and the private constructor stops
 * instantiation. In every array the ids run in ascending order. Each name spells its first two ids
 * in hex: for example, 0x0101019D is 16843165 and 0x0101019E is 16843166. The final keyword fixes
 * only the array references, so any caller can still overwrite the elements.
 */
package com.selrinor.record;

public final class R$styleable
{
  // Attribute sets, each named after its first two attribute ids (hex).
  public static final int[] ATTRS_7F030025_7F030027 = { 2130903077, 2130903079 };
  public static final int[] ATTRS_7F030030_7F0302FB = { 2130903088, 2130903803 };
  public static final int[] ATTRS_7F030272_7F0302A9 = { 2130903666, 2130903721 };
  public static final int[] ATTRS_010101A5_0101031F = { 16843173, 16843551, 16844359, 2130903085, 2130903451 };
  public static final int[] ATTRS_7F03014C_7F03014D = { 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378 };
  public static final int[] ATTRS_01010532_01010533 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903370, 2130903379, 2130903380, 2130903381, 2130903891 };
  /**
   * Has the same first id as the next array, so only the second id keeps the two names apart:
   * 0x010100D0 (16842960) here against 0x010100D1 (16842961) below.
   */
  public static final int[] ATTRS_01010003_010100D0 = { 16842755, 16842960, 16842961 };
  public static final int[] ATTRS_01010003_010100D1 = { 16842755, 16842961 };
  public static final int[] ATTRS_0101019D_0101019E = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  /**
   * Shares its first id, 16843173, with the five-id array above, so its name differs only in the
   * second part.
   */
  public static final int[] ATTRS_010101A5_01010514 = { 16843173, 16844052 };
  public static final int[] ATTRS_7F03026A_7F0302A3 = { 2130903658, 2130903715, 2130903716 };
  public static final int[] ATTRS_7F030034_7F0300AE = { 2130903092, 2130903214, 2130903347, 2130903348, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903803 };
  public static final int[] ATTRS_7F030034_7F030132 = { 2130903092, 2130903346, 2130903649, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903763, 2130903803 };

  private R$styleable()
  {
  }
}
