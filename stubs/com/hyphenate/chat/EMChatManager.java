// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): the chat manager. receive() is the service's side: it delivers
// messages to the listeners the app added, as the IM server's push would.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
  private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

  public void addMessageListener(EMMessageListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void receive(List<EMMessage> messages) {
    for (EMMessageListener listener : listeners) {
      listener.onMessageReceived(messages);
    }
  }
}
