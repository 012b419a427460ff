/*
 * Holds one promotion entry, where group starts at -1 and isSele at true.
 */
package com.app.misscang.bean;

public class DataPromotion{
    public int group = -1;
    public String activityId;
    public String title;
    public String icon;
    public String typeName;
    public String type;
    public String url;
    public String enable;
    public boolean isSele = true;

    /**
     * Copies five fields from other and leaves group, activityId, type and isSele unchanged. A
     * null other throws.
     */
    public void update(DataPromotion other){
        this.title = other.title;
        this.icon = other.icon;
        this.typeName = other.typeName;
        this.url = other.url;
        this.enable = other.enable;
    }
}
