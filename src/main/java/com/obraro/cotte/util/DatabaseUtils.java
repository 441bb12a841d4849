/*
 * Opens the app's xUtils DbUtils database under a fixed name at version 2 and hands one shared
 * instance out through getInstance. Its upgrade listener drops the whole database whenever the
 * stored and requested versions differ, so stored rows are lost on any version change.
 */
package com.obraro.cotte.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DatabaseUtils
{

    private static final String TAG = DatabaseUtils.class.getSimpleName();

    private int curVersion = 2;

    private static final String DATABASE_NAME= "com.obraro.cotte";
    private Context mContext;
    private DbUtils db;
    
    private static DatabaseUtils dbUtils;
    public static DatabaseUtils getInstance(Context context, Class<?> clazz)
    {
        // Only the first call creates the instance; later context and clazz arguments are ignored.
        if(dbUtils==null)
        {
            dbUtils = new DatabaseUtils(context, clazz);
        }
        return dbUtils;
    }

    public DatabaseUtils(Context context, Class<?> clazz)
    {
        mContext = context;
        db = DbUtils.create(mContext, DATABASE_NAME, curVersion, new DbUtils.DbUpgradeListener()
        {
            @Override
            public void onUpgrade(DbUtils db, int curVersion, int changeVersion)
            {
                // 新版本删除以前的表
                UtilsLog.i(TAG, "curVersion:" + curVersion + "===changeVersion:" + changeVersion);
                if (curVersion != changeVersion)
                {
                    try
                    {
                        db.dropDb();
                    }
                    catch (DbException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public DbUtils getDb()
    {
        return db;
    }

    public void setDb(DbUtils db)
    {
        this.db = db;
    }

}
