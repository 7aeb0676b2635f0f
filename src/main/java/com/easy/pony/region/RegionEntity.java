package com.easy.pony.region;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * One administrative region (level 1 province, 2 city, 3 district), keyed by its code. The
 * bundled assets/region.json holds the provinces with their cities and districts nested in subs;
 * the database table holds them flat, linked by parentCode.
 */
@DatabaseTable(tableName = "region")
public class RegionEntity {
    @DatabaseField(id = true)
    private int code;
    @DatabaseField
    private int parentCode;
    @DatabaseField
    private int level;
    @DatabaseField
    private String name;

    private List<RegionEntity> subs;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<RegionEntity> getSubs() {
        return subs;
    }

    public void setSubs(List<RegionEntity> subs) {
        this.subs = subs;
    }
}
