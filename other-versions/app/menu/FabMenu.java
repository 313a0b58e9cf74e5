/*
 * Builds a click listener that opens an androidx PopupMenu on the clicked view with bottom-left
 * gravity. Each click creates a new popup, passes it to the optional MenuListener before showing
 * it, and reports its dismissal through the same listener. Setters return this so configuration
 * can be chained before the click listener is attached.
 */
package app.menu;

import app.res.theme.AnchorIds;
import app.res.theme.MenuDefaults;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;

public class FabMenu {


    private final int defStyleAttr;
    private final int defStyleRes;
    private final Context context;
    private final View anchor;
    private final ViewGroup parent;

    private int offsetX = 51;

    private int offsetY = -1;
    private int alpha = 0xFF;
    private int gravity = Gravity.BOTTOM | Gravity.LEFT;

    private int popupStyleId = AnchorIds.POPUP_STYLE_ID;

    private View[] visibleViews = null;
    private View[] hiddenViews = null;

    private MenuListener listener;
    private boolean menuOpen = false;

    private PopupMenu popup;

    /**
     * Uses the MenuDefaults style attribute and style resource.
     */
    public FabMenu(Context context, View anchor, ViewGroup parent) {
        this(context, anchor, parent, MenuDefaults.DEFAULT_STYLE_ATTR, MenuDefaults.DEFAULT_STYLE_RES);
    }

    public FabMenu(Context context, View anchor, ViewGroup parent, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.anchor = anchor;
        this.parent = parent;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    /**
     * The popup is anchored to the view passed in, not the anchor field; the last one shown is
     * kept in popup, replacing any earlier one.
     */
    private void showMenu(View view) {
        PopupMenu menu = new PopupMenu(view.getContext(), view, gravity);

        // listener may be null, so each callback is guarded; onMenuShown runs before show, while
        // the popup can still be configured.
        if (listener != null) {
            listener.onMenuShown(menu);
        }

        // show() returns at once, so onMenuDismissed runs from the dismiss listener, when the
        // user closes the menu.
        menu.setOnDismissListener(dismissed -> {
            if (listener != null) {
                listener.onMenuDismissed();
            }
        });
        menu.show();

        this.popup = menu;
    }

    /**
     * The lambda reads listener at click time, so setListener called after attaching still takes
     * effect.
     */
    public View.OnClickListener createClickListener() {
        return view -> showMenu(view);
    }

    // ==========================
    // Builder-Style Methoden
    // ==========================
    public FabMenu setListener(MenuListener l) {
        this.listener = l;
            return this;
        }

    public FabMenu setOffsetX(int offsetX) {
        this.offsetX = offsetX;
            return this;
        }


    // ==========================
    // Listener-Interface
    // ==========================
    public interface MenuListener {
        void onMenuShown(PopupMenu popup);  // wird vor dem Anzeigen aufgerufen
        void onMenuDismissed();             // wird beim Schließen aufgerufen

        /**
         * Supplies only a no-op onMenuDismissed, so subclasses must still implement onMenuShown.
         */
        abstract class MenuListenerAdapter implements MenuListener {
            @Override
            public void onMenuDismissed() {}
        }
    }


}
