// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): the groups the user is in. joined() is the service's side.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
  private final List<EMGroup> groups = new CopyOnWriteArrayList<>();

  public List<EMGroup> getAllGroups() {
    return groups;
  }

  public void joined(EMGroup group) {
    groups.add(group);
  }
}
