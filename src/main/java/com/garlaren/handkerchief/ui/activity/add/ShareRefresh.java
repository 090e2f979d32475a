/*
 * A callback for updating data, keyed by an integer type.
 */
package com.garlaren.handkerchief.ui.activity.add;

public interface ShareRefresh {
	void updateData(int type);
}
