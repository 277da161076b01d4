/*
 * Holds no fields; the private constructor stops anyone creating instances.
 */
package com.dravivan.lib.exit.app.flutter_exit_app;

public final class R$drawable
{
  private R$drawable()
  {
  }
}
