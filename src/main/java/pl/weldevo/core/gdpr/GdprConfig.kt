package pl.weldevo.core.gdpr

/**
 * What the consent dialog names: the app asking for consent.
 */
data class GdprConfig(val appName: String)
