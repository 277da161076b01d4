/*
 * Holds fifteen constant tables of int ids, each filled once when the class is initialized and
 * then only read through the static fields. Nothing is computed at run time, and the class cannot
 * be instantiated.
 */
package dev.brinolor.in_app_review;

public final class R$styleable {
   /**
    * The final modifier fixes only the array reference, and every reader shares the same array
    * object, so callers must not write into the elements.
    */
   public static final int[] firstAttributeIds;
   public static final int[] secondAttributeIds;
   public static final int[] thirdAttributeIds;
   public static final int[] fourthAttributeIds;
   public static final int[] fifthAttributeIds;
   public static final int[] sixthAttributeIds;
   public static final int[] seventhAttributeIds;
   public static final int[] eighthAttributeIds;
   public static final int[] ninthAttributeIds;
   public static final int[] tenthAttributeIds;
   public static final int[] eleventhAttributeIds;
   public static final int[] twelfthAttributeIds;
   public static final int[] thirteenthAttributeIds;
   public static final int[] fourteenthAttributeIds;
   public static final int[] fifteenthAttributeIds;

   static {
      // The assignments run in a different order from the declarations; this is harmless because
      // each field is assigned exactly once before class initialization completes.
      fourthAttributeIds = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903451};
      fifthAttributeIds = new int[]{2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378};
      sixthAttributeIds = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903370, 2130903379, 2130903380, 2130903381, 2130903891};
      seventhAttributeIds = new int[]{16842755, 16842960, 16842961};
      tenthAttributeIds = new int[]{16843173, 16844052};
      firstAttributeIds = new int[]{2130903077, 2130903079};
      secondAttributeIds = new int[]{2130903088, 2130903803};
      thirdAttributeIds = new int[]{2130903666, 2130903721};
      eighthAttributeIds = new int[]{16842755, 16842961};
      ninthAttributeIds = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      eleventhAttributeIds = new int[]{2130903207, 2130903425, 2130903426};
      twelfthAttributeIds = new int[]{2130903150, 2130903239, 2130903708};
      thirteenthAttributeIds = new int[]{2130903658, 2130903715, 2130903716};
      // The id 2130903803 also appears in the second and fifteenth tables, so the same id can
      // belong to several tables.
      fourteenthAttributeIds = new int[]{2130903092, 2130903214, 2130903347, 2130903348, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903803};
      fifteenthAttributeIds = new int[]{2130903092, 2130903346, 2130903649, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903763, 2130903803};
   }

   /**
    * The private constructor leaves the static fields as the only way to reach the tables.
    */
   private R$styleable() {}
}
