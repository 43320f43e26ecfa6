/*
 * Binds a list of menu labels into rows of a RecyclerView, attaching to each row a focus listener
 * and a key listener that call back into this adapter's listener fields. Rows also get an icon
 * chosen by their adapter position. The adapter remembers one selected position, which the key
 * listener sets on an up press. highlightSelected marks that row activated, and the focus listener
 * clears the activated state again when a row gains focus.
 */
package app.vod.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listeners.OnItemFocusChangeListener
import app.listeners.OnItemKeyListener
import com.android.super7.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView

class MenuAdapter(var menuRv: RecyclerView) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.menu_item) {
    var focusListener: OnItemFocusChangeListener? = null
    var keyListener: OnItemKeyListener? = null

    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are cast to String, so any non-String item added to the adapter throws
        // ClassCastException here.
        val name = item as String
        val nameTv = holder.getView<SuperTextView>(R.id.menu_name)
        nameTv.text = name

        holder.itemView.setOnFocusChangeListener(MenuFocusListener(holder, this))

        holder.itemView.setOnKeyListener(MenuKeyListener(this, holder))

        "holder.adapterPosition: ${holder.adapterPosition}"
        // 根据菜单位置添加相应的图片
        when (holder.adapterPosition) {
            0 -> nameTv.setDrawable(context.getDrawable(R.drawable.sub_icon))
            1 -> nameTv.setDrawable(context.getDrawable(R.drawable.ratio_icon))
            2 -> nameTv.setDrawable(context.getDrawable(R.drawable.decoder_icon))
            3 -> nameTv.setDrawable(context.getDrawable(R.drawable.speed_icon))
            4 -> {
                nameTv.setDrawable(context.getDrawable(R.drawable.icon_jj))
                nameTv?.drawableHeight = context.getResources().getDimension(R.dimen.dimens_24pt)
                nameTv?.drawableWidth = context.getResources().getDimension(R.dimen.dimens_20pt)
            }
        }
    }

    fun highlightSelected() {
        // findViewHolderForAdapterPosition returns null when the selected row is not currently
        // laid out, and then nothing is highlighted.
        val holder = menuRv.findViewHolderForAdapterPosition(selectedPosition) as BaseViewHolder?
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
