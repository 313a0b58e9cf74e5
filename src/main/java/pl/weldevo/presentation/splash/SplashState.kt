package pl.weldevo.presentation.splash

/**
 * States of the splash screen, in the order they are passed.
 */
enum class SplashState {
    /**
     * Declaration order follows the flow, so ordinals compare in that order.
     */
    UNINITIALIZED,
    SHOW_GDPR_CONSENT,
    LOADING,
    FINISHED
}
