package pl.weldevo.core.fragment

import pl.weldevo.utils.BaseDialogFragment

/**
 * Base of the library's dialogs.
 */
abstract class WeldevoDialogFragment : BaseDialogFragment()
