// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): a text body.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
  private final String message;

  public EMTextMessageBody(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
