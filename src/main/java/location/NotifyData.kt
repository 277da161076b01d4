package location

data class NotifyData(
    val notifyDrawable: Int,
    val notifyId: Int,
    val appName: String,
    val notifyContent: String,
    val packageName: String
) {
    /** The tracking notification's id, and its channel named after the app. */
    val notificationId get() = notifyId
    val channelId get() = packageName
    val channelName get() = appName

    /**
     * The text is labelled CFLocationNotifyData rather than NotifyData, so logs show that label.
     */
    override fun toString(): String {
        return "CFLocationNotifyData(notifyDrawable=$notifyDrawable, notifyId=$notifyId, appName=$appName, notifyContent=$notifyContent, packageName=$packageName)"
    }
}
