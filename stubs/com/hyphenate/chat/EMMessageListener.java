// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): who hears received messages.
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
  void onMessageReceived(List<EMMessage> messages);
}
