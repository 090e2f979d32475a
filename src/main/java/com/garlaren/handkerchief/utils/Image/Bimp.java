package com.garlaren.handkerchief.utils.Image;

import com.garlaren.handkerchief.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Photo-picker state: the selected images per parent position. */
public class Bimp {
    public static Map<Integer, ArrayList<ImageItem>> maptempSelectBitmap = new HashMap<Integer, ArrayList<ImageItem>>();
    public static int max = 0;
}
