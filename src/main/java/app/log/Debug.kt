package app.log

/**
 * The border formatter that LogImpl gives xLog: the project's own, which draws no border.
 */
typealias Debug = EmptyStringFormatter
