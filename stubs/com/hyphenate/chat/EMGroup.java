// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): a group: its IM id, name and the app's extension (JSON text).
package com.hyphenate.chat;

public class EMGroup {
  private final String groupId;
  private final String groupName;
  private final String extension;

  public EMGroup(String groupId, String groupName, String extension) {
    this.groupId = groupId;
    this.groupName = groupName;
    this.extension = extension;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getExtension() {
    return extension;
  }
}
