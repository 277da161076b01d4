package transition

import coil.request.e_2
import coil.request.g_2
import coil.request.n_2

/** Set the [Target]'s drawable immediately. */
class ImmediateTransition(
    private val target: Target,
    private val result: g_2
) : Transition {

    override fun transition() {
        // A result that is neither n_2 nor e_2 leaves the target unchanged.
        if (result is n_2) {
            target.onSuccess(result.a())
        } else if (result is e_2) {
            target.onError(result.a())
        }
    }

    class ImmediateFactory : Transition.Factory {

        override fun create(target: Target, result: g_2): Transition {
            return ImmediateTransition(target, result)
        }

        /**
         * Instances carry no state, so any two are equal; hashCode uses the class to stay
         * consistent with this.
         */
        override fun equals(other: Any?) = other is ImmediateFactory

        override fun hashCode() = javaClass.hashCode()
    }
}
