package app.handler

/** A notification for an IM message: its title, its text and the extras its tap carries. */
class HandlerResult(
    val title: String,
    val content: String,
    val data: Map<String, String> = mutableMapOf()
) {
    /** A notice from [sender] saying [text], with no extras. */
    constructor(sender: String, text: String) : this(title = sender, content = text)
}
