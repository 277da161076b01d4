// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): a message, with its type, chat type, sender, body and attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
  public enum Type { TXT, CUSTOM }

  public enum ChatType { Chat, GroupChat }

  private final Type type;
  private ChatType chatType = ChatType.Chat;
  private String from;
  private EMMessageBody body;
  private final Map<String, Object> attributes = new HashMap<>();

  private EMMessage(Type type) {
    this.type = type;
  }

  public static EMMessage createReceiveMessage(Type type) {
    return new EMMessage(type);
  }

  public Type getType() {
    return type;
  }

  public ChatType getChatType() {
    return chatType;
  }

  public void setChatType(ChatType chatType) {
    this.chatType = chatType;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public EMMessageBody getBody() {
    return body;
  }

  public void addBody(EMMessageBody body) {
    this.body = body;
  }

  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }

  public Map<String, Object> ext() {
    return attributes;
  }
}
