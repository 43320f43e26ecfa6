/*
 * Declares one setter for each of four item listener types: click and long click on a whole item,
 * and click and long click on a child view inside an item.
 */
package app.listener;

import com.chad.library.adapter.base.listener.*;

/**
 * Interface defining item event listener registration methods
 */
public interface ItemListenerRegistry {
    void setOnItemClickListener(OnItemClickListener listener);
    void setOnItemLongClickListener(OnItemLongClickListener listener);
    void setOnItemChildClickListener(OnItemChildClickListener listener);
    void setOnItemChildLongClickListener(OnItemChildLongClickListener listener);
}
