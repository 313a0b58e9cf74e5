/*
 * Gives every dialog a titleless, transparent window once its view is created. On each start it
 * sets a fixed dp width chosen by orientation, centers the window and lets the height wrap the
 * content. Subclasses may also call setDialogWidth to pick their own width.
 */
package pl.weldevo.core.utils

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import pl.weldevo.core.fragment.WeldevoDialogFragment
import pl.weldevo.extensions.dpToPx

/**
 * Base for all the dialogs
 *
 */
abstract class BaseDialogFragment : WeldevoDialogFragment() {


    /**
     * Sets the width of the dialog window and centers it
     *
     * @param widthDp
     */
    protected fun setDialogWidth(widthDp: Int) {
        // Does nothing if the dialog or its window does not exist yet.
        dialog?.window?.apply {
            setLayout(dpToPx(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        makeWindowTransparent()

    }

    private fun makeWindowTransparent() {
        dialog?.apply {
            window?.apply {
                requestFeature(Window.FEATURE_NO_TITLE)
                // A transparent window background leaves only the dialog layout's own drawing
                // visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a restart after rotation picks the width for the new
        // orientation.
        applyDialogWidth()
    }

    private fun applyDialogWidth() {
        // Skips sizing when the fragment has no context.
        val resources = context?.resources ?: return
        // For example, landscape gives a 420 dp wide window, while portrait or any other value
        // gives 280 dp.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> setDialogWidth(420)
            else -> setDialogWidth(280)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
