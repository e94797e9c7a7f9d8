/*
 * Binds a key/value bean to a two-text row: convert writes the key and the value into the detail
 * item layout. isForViewType accepts every item at every position, so in a multi-type adapter this
 * delegate matches all positions.
 */
package unnamed;

import android.content.Context;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.widget.recyclerview.base.ItemViewDelegate;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

public class TaskDetailKeyValueDelegate implements ItemViewDelegate<TasksPagerDatas.KeyValueBean> {

    private Context context;

    public TaskDetailKeyValueDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_dynamic_task_detail_item;
    }

    @Override
    public boolean isForViewType(TasksPagerDatas.KeyValueBean item, int position) {
        return isForKeyValue(item, position);
    }

    @Override
    public void convert(ViewHolder holder, TasksPagerDatas.KeyValueBean keyValue, int position) {
        bindKeyValue(holder, keyValue, position);
    }

    /**
     * 绑定key,value
     */
    public void bindKeyValue(ViewHolder holder, TasksPagerDatas.KeyValueBean keyValue, int position) {
        // Text is set by view id, so the layout must contain tv_key and tv_value.
        holder.setText(R.id.tv_key, keyValue.getKey());
        holder.setText(R.id.tv_value, keyValue.getValue());
    }

    public boolean isForKeyValue(TasksPagerDatas.KeyValueBean keyValue, int position) {
        return true;
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
