/*
 * Holds no fields; the private constructor stops anyone creating instances.
 */
package com.pribevik.volume_controller;

public final class R$drawable
{
  private R$drawable()
  {
  }
}
