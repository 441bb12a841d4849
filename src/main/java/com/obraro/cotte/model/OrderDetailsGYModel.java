/*
 * Carries two independent lists, dict of ItemGYModel and embs of ItemEmbsModel; each stays null
 * until its setter runs, and each getter returns the stored list itself.
 */
package com.obraro.cotte.model;

import java.util.List;

public class OrderDetailsGYModel {
    private List<ItemGYModel> dict;
    private List<ItemEmbsModel> embs;

    public List<ItemGYModel> getDict() {
        return dict;
    }

    public void setDict(List<ItemGYModel> dict) {
        this.dict = dict;
    }

    public List<ItemEmbsModel> getEmbs() {
        return embs;
    }

    public void setEmbs(List<ItemEmbsModel> embs) {
        this.embs = embs;
    }
}
