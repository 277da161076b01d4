// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): the client, holding the signed-in user, the chat and the groups.
// login() takes any name: there is no server to check it.
package com.hyphenate.chat;

public class EMClient {
  private static final EMClient INSTANCE = new EMClient();
  private final EMChatManager chatManager = new EMChatManager();
  private final EMGroupManager groupManager = new EMGroupManager();
  private String currentUser;

  public static EMClient getInstance() {
    return INSTANCE;
  }

  public void login(String userName) {
    currentUser = userName;
  }

  public String getCurrentUser() {
    return currentUser;
  }

  public EMChatManager chatManager() {
    return chatManager;
  }

  public EMGroupManager groupManager() {
    return groupManager;
  }
}
