package com.garlaren.handkerchief.adapter;

/** A village ranking row (villageName, totalFree). */
public class ScoreEntity extends VillageEntity {
}
