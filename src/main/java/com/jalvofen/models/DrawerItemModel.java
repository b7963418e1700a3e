/*
 * Pairs an int icon value with a name in public mutable fields.
 */
package com.jalvofen.models;

public class DrawerItemModel {

    public int icon;
    public String name;
    // Constructor.
    public DrawerItemModel(int icon, String name) {

        this.icon = icon;
        this.name = name;
    }


}
