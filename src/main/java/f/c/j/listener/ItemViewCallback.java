/*
 * Contract that item views implement so ItemUtil can push bound data and state changes to them.
 */
package f.c.j.listener;

public interface ItemViewCallback {

    /** 数据绑定回调 **/
    void bindData(Object obj, int pos);

    /** 刷新item的状态 **/
    void setItemState(int state);

    /** 资源回收 **/
    void onDestroy();
}
