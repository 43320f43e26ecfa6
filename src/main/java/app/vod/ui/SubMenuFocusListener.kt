/*
 * Clears a sub-menu row's activated highlight when the row gains focus, and passes the row's
 * adapter position and new focus state to the adapter's focus listener when one is registered.
 */
package app.vod.ui

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SubMenuFocusListener(val holder: BaseViewHolder, val adapter: SubMenuAdapter) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            holder.itemView.isActivated = false
        }
        adapter.focusListener?.let { it.onItemFocusChange(holder.adapterPosition, hasFocus) }
    }

}
