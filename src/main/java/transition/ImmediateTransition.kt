package transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** Set the [Target]'s drawable immediately. */
class ImmediateTransition(
    private val target: Target,
    private val result: ImageResult
) : Transition {

    override fun transition() {
        // A result that is neither SuccessResult nor ErrorResult leaves the target unchanged.
        if (result is SuccessResult) {
            target.onSuccess(result.drawable)
        } else if (result is ErrorResult) {
            target.onError(result.drawable)
        }
    }

    class ImmediateFactory : Transition.Factory {

        override fun create(target: Target, result: ImageResult): Transition {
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
