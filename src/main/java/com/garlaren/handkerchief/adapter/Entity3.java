/*
 * Plain holder pairing a display name with an int photo value.
 */
package com.garlaren.handkerchief.adapter;

public class Entity3 {
	public String name;
	public int photo;
}
