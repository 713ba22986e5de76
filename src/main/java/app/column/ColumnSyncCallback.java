/*
 * Runs on a database connection held by runDaoAction and drives one sync. It creates a new tag and
 * announces it through the caller's onSuccess. It then reloads the three aliased column ids from
 * stored rows, sends the stored first-level columns to the caller as cached data, and requests the
 * server list through a TaggedCallbackAdapter bound to the same tag.
 */
package app.column;

import app.callback.Callback;
import app.data.DataFactory;
import app.model.ColumnConfig;
import app.model.Response;
import app.util3.EmptyUtils;

import java.util.List;
import java.util.UUID;

public class ColumnSyncCallback implements ColumnRepository.DaoAction {
    public final SyncTask syncTask;

    public ColumnSyncCallback(final SyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void execute(ColumnInfoDao columnInfoDao) {
        try {
            UUID tag = UUID.randomUUID();
            Callback columnCallBack = this.syncTask.tagListCallback;
            // With no caller callback, nothing is read or requested.
            if (columnCallBack != null) {
                columnCallBack.onSuccess(tag);
                // An empty or missing stored id leaves the current static id unchanged.
                String yaowenId = columnInfoDao.selectYaowenId();
                if (!EmptyUtils.isEmptyString(yaowenId)) {
                    ColumnRepository.yaowenColumnId = yaowenId;
                }
                String shipinId = columnInfoDao.selectShipinId();
                if (!EmptyUtils.isEmptyString(shipinId)) {
                    ColumnRepository.shipinColumnId = shipinId;
                }
                String zhiboId = columnInfoDao.selectZhiboId();
                if (!EmptyUtils.isEmptyString(zhiboId)) {
                    ColumnRepository.zhiboColumnId = zhiboId;
                }
                List<ColumnInfo> columnInfoList = columnInfoDao.selectLevelOneColumns();
                List<ColumnConfig> columnConfigs = ColumnConverter.toColumnBeans(columnInfoList);
                // No cached reply is sent when nothing is stored, because toColumnBeans returns
                // null for an empty list.
                if (!EmptyUtils.isEmptyList(columnConfigs)) {
                    Response<List<ColumnConfig>> columnsViewModel = new Response<>();
                    columnsViewModel.data = columnConfigs;
                    this.syncTask.tagListCallback.onTagList(tag, true, columnsViewModel);
                }
                // The reply from this request comes back through the adapter and is merged by
                // ColumnRepository before it reaches the caller.
                DataFactory.createAlbumRepository().requestTags(new TaggedCallbackAdapter(this, tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
