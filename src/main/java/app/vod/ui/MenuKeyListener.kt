/*
 * Handles key-down events on a menu row, while key-up events return false at once. On a D-pad up
 * press it posts a ListUpdateTask with the row's layout position through the key listener owner's
 * handler. It then activates the row, stores its position as the adapter's selection and consumes
 * the event.
 */
package app.vod.ui

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vallarex.ListUpdateTask
import app.home.PlayerRefHolder

class MenuKeyListener(
    val adapter: MenuAdapter,
    val holder: BaseViewHolder
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) return false



        adapter.keyListener?.apply {
            val position = holder.layoutPosition
            // The registered key listener must also be a PlayerRefHolder, or this cast throws.
            val refHolder = this as PlayerRefHolder
            // 按上键时投递任务
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                refHolder.owner.handler.post(ListUpdateTask(refHolder, position, 5))
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            holder.itemView.isActivated = true
            adapter.selectedPosition = holder.adapterPosition
            return true
        }
        return false
    }
}
