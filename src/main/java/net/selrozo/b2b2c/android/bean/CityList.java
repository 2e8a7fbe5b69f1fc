/*
 * One area of the area tree, as an id and a name. newInstanceList turns a JSON array of such
 * objects into a list.
 */
package net.selrozo.b2b2c.android.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * An area of the area tree.
 */
public class CityList {

    private String area_id;
    private String area_name;

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<CityList> element type that erasure
     * would drop, so Gson builds CityList objects rather than maps.
     */
    public static ArrayList<CityList> newInstanceList(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<CityList>>() {}.getType());
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
