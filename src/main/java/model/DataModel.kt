package model

/** One stored record: its key and its JSON. */
class DataModel(val id: String, val data: String)
