// Stand-in of the Hyphenate (Easemob) IM SDK (an IM service, not rebuilt): a message's body.
package com.hyphenate.chat;

public abstract class EMMessageBody {}
