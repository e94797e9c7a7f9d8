/*
 * Handles a database schema change by first creating any tables that are missing and then
 * migrating the InnerInfo table through the migration helper. It does not look at the old or new
 * version numbers, so the same steps run for every upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.wisedu.plus.model.DaoMaster;
import com.belnevia.wisedu.plus.model.InnerInfoDao;
import com.belnevia.wisedu.plus.utils.GreenDaoMigrationHelper;

/**
 * 进行自定义数据库升级助手
 */
public class DbUpgradeHelper extends DaoMaster.OpenHelper {

    public DbUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Table creation runs first with greenDAO's if-not-exists flag set to true, so tables that
     * already exist are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //创建尚不存在的表
        DaoMaster.createAllTables(wrap(db),true);
        //迁移 InnerInfo 表
        GreenDaoMigrationHelper.getInstance(new GreenDaoMigrationHelper.UpdateCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {

            }
        }).migrate(db, InnerInfoDao.class);
    }


}
