/*
 * Turns each Flow emission into a channel send, suspending while the channel cannot accept it.
 */
package app.flow.bridge

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class ChannelFlowCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
