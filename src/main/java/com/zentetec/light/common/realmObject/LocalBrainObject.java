/*
 * Holds the favorite fixture, group and automation numbers for one brain as three Realm lists of
 * integers. It is stored inside a LocalDataObject rather than as a row with its own key.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The favorites one user keeps on one brain (by its MAC), held in that user's LocalDataObject.
 */
public class LocalBrainObject extends RealmObject {
    private String staMac;
    private RealmList<Integer> favoriteFixtures;
    private RealmList<Integer> favoriteGroups;
    private RealmList<Integer> favoriteAutos;

    public LocalBrainObject() {
    }

    /**
     * Sets only the MAC; the three favorite lists stay null until their setters are called.
     */
    public LocalBrainObject(String staMac) {
        this.staMac = staMac;
    }

    public String getStaMac() {
        return staMac;
    }

    public void setStaMac(String staMac) {
        this.staMac = staMac;
    }

    public RealmList<Integer> getFavoriteFixtures() {
        return favoriteFixtures;
    }

    public void setFavoriteFixtures(RealmList<Integer> favoriteFixtures) {
        this.favoriteFixtures = favoriteFixtures;
    }

    public RealmList<Integer> getFavoriteGroups() {
        return favoriteGroups;
    }

    public void setFavoriteGroups(RealmList<Integer> favoriteGroups) {
        this.favoriteGroups = favoriteGroups;
    }

    public RealmList<Integer> getFavoriteAutos() {
        return favoriteAutos;
    }

    public void setFavoriteAutos(RealmList<Integer> favoriteAutos) {
        this.favoriteAutos = favoriteAutos;
    }
}
