/*
 * Holds the settings for one main tab: its title, selected and unselected icon URLs, a red-dot
 * flag, a background image, layout flags and a text colour kept as a string. Only getTextColor
 * computes anything, turning that string into a colour int with a resource colour as default.
 */
package com.zensaza.main.bean;

import android.graphics.Color;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.quavafen.base.AppConfig;
import com.zensaza.main.R;

@Keep
public class MainTabBean {

    private int id;
    private String title;
    /**
     * clearRedPoint clears this for good when MainTabView selects the tab, so a later rebind shows
     * no dot.
     */
    private boolean showRedPoint;

    private String iconSelected;
    private String iconUnSelect;

    private int showType;

    private String style;

    private int type;

    private String url;
    private int index;
    /**
     * Stored unparsed and parsed again on every getTextColor call.
     */
    private String textColor;
    private String bgImage;
    /**
     * MainTabView puts every tab in the exceed layouts when the first bean's value is 1.
     */
    private int aroundStyle;
    /**
     * MainTabView picks the center layout for a tab when this is set, unless exceed style applies.
     */
    private boolean center;

    public void clearRedPoint() {
        setShowRedPoint(false);
    }

    public int getAroundStyle() {
        return aroundStyle;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public String getIconUnSelect() {
        return iconUnSelect;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getShowType() {
        return showType;
    }

    public String getStyle() {
        return style;
    }

    public int getTextColor() {
        // The default is resolved on every call, even when the string parses, so the application
        // in AppConfig must already be set.
        int defaultColor = ContextCompat.getColor(AppConfig.getInstance().getApplication(), R.color.main_tab_color_selected);
        // A null string gives the default without attempting to parse it.
        if (textColor == null) {
            return defaultColor;
        }
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name. "#FF0000" gives
            // opaque red 0xFFFF0000, while "FF0000" lacks the '#', throws IllegalArgumentException
            // and falls back to the default.
            return Color.parseColor(textColor);
        } catch (IllegalArgumentException ex) {
            return defaultColor;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCenter() {
        return center;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setAroundStyle(int aroundStyle) {
        this.aroundStyle = aroundStyle;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setIconUnSelect(String iconUnSelect) {
        this.iconUnSelect = iconUnSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
