/*
 * Callback taking a cart model together with its list position.
 */
package com.garlaren.handkerchief.ui.activity.mine;

import com.garlaren.handkerchief.bean.CartModel;

public interface EvaluateInterface {
    void agency(CartModel cartModel, int position);
}
