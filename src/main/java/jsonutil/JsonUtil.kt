package jsonutil

import org.json.JSONObject

/** Parses this text as a JSON object. */
fun String.toJsonObject(): JSONObject = JSONObject(this)
