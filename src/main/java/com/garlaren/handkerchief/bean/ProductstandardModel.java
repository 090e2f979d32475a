package com.garlaren.handkerchief.bean;

/** A product specification; only used as a field type. */
public class ProductstandardModel {
}
