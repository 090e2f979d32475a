package com.garlaren.handkerchief.utils;

/** Cart screen callbacks used by ShopListAdapter. */
public interface RefreshInterface {
    void Refresh();

    void updateCart(String nums, String cartId);

    void updatetotalMoney();

    void removeData(int position, String cartId);
}
