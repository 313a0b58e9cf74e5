/*
 * Base for dialog fragments that shows a titleless, transparent, cancelable dialog, centered at a
 * fixed width set by orientation. show replaces any fragment under the same tag and adds the
 * dialog to the back stack. onViewCreated sets up the window and onStart sizes it.
 */
package pl.weldevo.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment : AppCompatDialogFragment() {
    private var viewCache: HashMap<Any?, Any>? = null

    private fun applyOrientationWidth(resources: Resources) {
        // Landscape gets 410 dp; portrait and any other orientation get 280 dp.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> applyWidth(410)
            else -> applyWidth(280)
        }
    }

    private fun dpToPx(dp: Int): Float {
        // Scales by densityDpi over 160, so at 480 dpi 280 dp becomes 840 px.
        return dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun applyWidth(dp: Int) {
        val window = dialog?.window
        window?.run {
            // Width is fixed in pixels and height wraps the content.
            setLayout(dpToPx(dp).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    private fun configureDialog() {
        val window = dialog?.window
        window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog()
    }


    override fun show(fragmentManager: FragmentManager, tag: String?) {

        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)

        // Removing the fragment under the same tag keeps two copies from stacking.
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        show(ft, tag)
    }

    override fun onStart() {
        super.onStart()
        // Sizing runs on each start, so the width is set again after a rotation.
        applyOrientationWidth(resources)
    }

    /**
     * Clears the view cache
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }
}
