/*
 * Shares one ORMLite region DAO and builds RxAsyncTask queries on it. The first call to create
 * fixes the DAO, and getInstance returns null until then. queryProvince loads level-1 regions and
 * attaches two levels of children by parentCode. queryRegion loads the direct children of one
 * code. Each reports a thrown error as an error TransferObject.
 */
package com.easy.pony.region;

import com.easy.pony.api.EPJsonUtil;
import com.j256.ormlite.dao.Dao;

import java.util.List;

import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;

public class DaoRegionProxy {
    private static String TAG = DaoRegionProxy.class.getSimpleName();
    private Dao<RegionEntity, Integer> dao;
    private static  DaoRegionProxy _instance;

    private DaoRegionProxy(Dao<RegionEntity, Integer> dao) {
        this.dao = dao;
    }

    /**
     * Later calls ignore their dao argument and return the first instance.
     */
    public static DaoRegionProxy create(Dao<RegionEntity, Integer> dao) {
        if (_instance == null) {
            _instance = new DaoRegionProxy(dao);
        }
        return _instance;
    }

    public static DaoRegionProxy getInstance() {
        return _instance;
    }

    public Dao<RegionEntity, Integer> getDao() {
        return dao;
    }

    public RxAsyncTask queryProvince() {
        return RxAsyncTask.builder()
                .setDataProcessor(()-> {
                    try {
                        // Each province needs one query for its children plus one per child, so 1
                        // + N + N*M queries in all; for example, 2 provinces with 3 cities each
                        // run 9 queries.
                        List<RegionEntity> list = dao.queryForEq("level", 1);
                        for(RegionEntity entity : list) {
                            List<RegionEntity> subs = dao.queryForEq("parentCode", entity.getCode());
                            entity.setSubs(subs);
                            if (subs != null) {
                                for(RegionEntity sub : subs) {
                                    sub.setSubs(dao.queryForEq("parentCode", sub.getCode()));
                                }
                            }
                        }
                        EPJsonUtil.toJson(list);
                        System.out.println("NS---->");
                        return TransferObject.success(list);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // This is reached only when a query above throws.
                    return TransferObject.error("无效数据");
                });
    }

    public RxAsyncTask queryRegion(int parentCode) {
        return RxAsyncTask.builder()
                .setDataProcessor(() -> {
                    try {
                        return TransferObject.success(dao.queryForEq("parentCode", parentCode));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return TransferObject.error("无效数据");
                });
    }
}
