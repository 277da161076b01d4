/*
 * Holds no fields; the private constructor stops anyone creating instances.
 */
package com.selrinor.record;

public final class R$animator
{
  private R$animator()
  {
  }
}
