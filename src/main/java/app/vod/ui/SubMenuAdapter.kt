/*
 * Binds sub-menu labels into rows of a RecyclerView, wiring each row to a focus listener and a key
 * listener that report back through this adapter's listener fields. A row whose label is the
 * settings label is shown as an icon with a fixed width instead of text. highlightPosition lets a
 * caller mark any row activated, and the focus listener clears that mark when the row gains focus.
 */
package app.vod.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.OnItemFocusChangeListener
import app.listeners.OnItemKeyListener
import com.android.super7.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView

class SubMenuAdapter(var subMenuRv: RecyclerView) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sub_menu_item) {
    var focusListener: OnItemFocusChangeListener? = null
    var keyListener: OnItemKeyListener? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are cast to String, so a non-String item throws ClassCastException.
        val name = item as String
        val nameTv = holder.getView<SuperTextView>(R.id.sub_menu_name)
        nameTv.text = name

        holder.itemView.setOnFocusChangeListener(SubMenuFocusListener(holder, this))

        holder.itemView.setOnKeyListener(SubMenuKeyListener(this, holder))

        // 设置按钮用图标代替
        if (name == "设置") {
            nameTv.text = ""
            nameTv.setDrawable(context.getDrawable(R.drawable.sub_icon))

            // The row's layout params object is captured before the size calls and assigned back
            // to the view after them.
            val paramsSuperText = nameTv.layoutParams
            nameTv.setWidth(context.getResources().getDimension(R.dimen.dimens_84pt).toInt())
            nameTv.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            nameTv.setLayoutParams(paramsSuperText)
        }

    }

    fun highlightPosition(position: Int) {
        println("position = $position")
        // The holder is null when that position is not currently laid out, and then no row is
        // activated.
        val holder = subMenuRv.findViewHolderForAdapterPosition(position) as BaseViewHolder?
        if (holder != null) {
            holder.itemView.isActivated = true
        }
    }

    fun setOnItemFocusChangeListener(listener: OnItemFocusChangeListener?) {
        focusListener = listener
    }

    fun setOnItemKeyListener(listener: OnItemKeyListener?) {
        keyListener = listener
    }
}
