package pl.weldevo.core.moreapps

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import pl.weldevo.core.R
import pl.weldevo.core.fragment.WeldevoFragment
import pl.weldevo.core.utils.Utils

/**
 * Shows the author's other apps (the string array more_apps_packages, with the icons of
 * more_apps_icons), one in each image view; a click opens the app's store page.
 */
abstract class BaseMoreAppsFragment : WeldevoFragment() {

    abstract fun layoutId(): Int

    abstract fun moreAppsText(): String

    abstract fun adsImageViews(): Array<ImageView>

    /**
     * @param titleView shows [moreAppsText], when given
     * @param currentPackage an app to leave out, when given
     */
    fun initMoreApps(context: Context, titleView: TextView?, currentPackage: String?) {
        titleView?.text = moreAppsText()
        val packages = context.resources.getStringArray(R.array.more_apps_packages)
        val icons = context.resources.obtainTypedArray(R.array.more_apps_icons)
        // Indices are kept rather than names so each package stays paired with its icon.
        val apps = packages.indices.filter { packages[it] != currentPackage }
        // zip stops at the shorter list: surplus views stay untouched and surplus apps are not
        // shown.
        adsImageViews().zip(apps).forEach { (view, app) ->
            view.setImageResource(icons.getResourceId(app, 0))
            view.contentDescription = packages[app]
            view.setOnClickListener { Utils.rateApp(requireActivity(), packages[app]) }
        }
        // The icon ids are read before this call, so the click listeners do not use the
        // TypedArray.
        icons.recycle()
    }
}
