/*
 * Stores one group as a Realm row: every field is a persisted column, reached only through its
 * plain getter and setter, with no checks or logic between them.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A group on the brain, keyed by its address, linking the fixtures it holds.
 */
public class GroupObject extends RealmObject {
    /**
     * The address is the Realm primary key, so no two stored groups can share one address.
     */
    @PrimaryKey
    private int addr;
    private String name;
    private int action;
    private String result;
    /**
     * These are links to FixtureObject rows, not copies. On an object made with the no-argument
     * constructor, the list is null until setListFixtures is called.
     */
    private RealmList<FixtureObject> listFixtures;
    private boolean isFavorite;
    private String bgName;

    /**
     * Realm needs this public no-argument constructor to build the objects it reads. It leaves
     * every int at 0, the boolean false, and the strings and list null.
     */
    public GroupObject() {
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public RealmList<FixtureObject> getListFixtures() {
        return listFixtures;
    }

    public void setListFixtures(RealmList<FixtureObject> listFixtures) {
        this.listFixtures = listFixtures;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }
}
