package com.garlaren.handkerchief.bean;

/** A help category (life/queryLifeCat.do). */
public class TagModel {
    public String lfCatName;

    public String getLfCatName() { return lfCatName; }
}
