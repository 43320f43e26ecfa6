/*
 * Clears a menu row's activated highlight when the row gains focus, then forwards the row's
 * adapter position and focus state to the adapter's focus listener, if one is set.
 */
package app.vod.ui

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MenuFocusListener(val holder: BaseViewHolder, val adapter: MenuAdapter) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            holder.itemView.isActivated = false
        }
        adapter.focusListener?.onItemFocusChange(holder.adapterPosition, hasFocus)
    }
}
