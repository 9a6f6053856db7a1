/*
 * Contract for the per-type favorites store: it reads counts and items, fetches a type from the
 * server, adds or removes entries, keeps the stored counts current and tracks per-type dirty
 * flags.
 */
package ipin.common.collect;

import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import m.ipin.common.collect.model.CollectInfo;
import m.ipin.common.parse.Releasable;

public interface ICollectManager extends Releasable {

    /**
     * 删除单条收藏记录
     */
    void removeFavorite(String type, int index, String schId, String majorId, String zhinengId, String examBankId,
                        final int diplomaId,
                        OnFlagListener listener);


    /**
     * Returns 0 for types that have no in-memory list.
     */
    int getCount(String type);

    Object getItem(String type, int index);

    /**
     * 更新收藏数目
     */
    void updateCount(String type, String action);

    /**
     * 收藏改变
     */
    void applyChange(String type, String action, CollectInfo info, OnSwitchListener switchListener, OnFlagListener flagListener);

    /**
     * Results and errors reach the listener from the request callback, after the call has
     * returned.
     */
    void fetchCollectData(String type, OnCollectListener listener);

    /**
     * The dirty flags tell callers which types need another fetch.
     */
    void setSchDirty(boolean schDirty);

    boolean isSchDirty();

    boolean isMajorDirty();

    void setMajorDirty(boolean majorDirty);

    boolean isSchMajDirty();

    void setSchMajDirty(boolean schMajDirty);

    boolean isZnDirty();

    void setZnDirty(boolean znDirty);
}
