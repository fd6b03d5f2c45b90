/*
 * Binds the tabBar JSON section, which holds bar-wide colors and style plus the list of tab items.
 * AppConfig.isTabBarPage matches a page against the items' pagePath values. AppConfig.getTabItems
 * rebuilds the items, stamping the bar-wide color and selectedColor onto each copy.
 */
package com.cyvenor.diana.sdk.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TabBarConfig {
    private String backgroundColor;
    private String borderStyle;
    private String color;
    /**
     * Null when the JSON has no list; AppConfig checks for that before iterating.
     */
    private List<TabItemConfig> list;
    private String position;
    private String selectedColor;
    public boolean custom;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public String getColor() {
        return color;
    }

    public List<TabItemConfig> getList() {
        return list;
    }

    public String getPosition() {
        return position;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setList(List<TabItemConfig> list) {
        this.list = list;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Keep
    public static class TabItemConfig {
        /**
         * Per-item color and selectedColor are left null on the copies AppConfig.getTabItems
         * makes, which take the bar-wide values instead.
         */
        private String color;
        private String iconPath;
        private String pagePath;
        private String selectedColor;
        private String selectedIconPath;
        private String text;
        /**
         * Gson reads this value from either the "native" or the "nativePath" key and writes it as
         * "native"; it stays "" when neither key is present.
         */
        @SerializedName(value = "native", alternate = "nativePath")
        public String nativePath = "";
        public boolean isNative = false;

        public String getColor() {
            return color;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getPagePath() {
            return pagePath;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public String getSelectedIconPath() {
            return selectedIconPath;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setSelectedIconPath(String selectedIconPath) {
            this.selectedIconPath = selectedIconPath;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Used in AppConfig's debug logging; nativePath and isNative are not included.
         */
        @Override
        public String toString() {
            return "TabItemConfig{" +
                    "color='" + color + '\'' +
                    ", selectedColor='" + selectedColor + '\'' +
                    ", pagePath='" + pagePath + '\'' +
                    ", text='" + text + '\'' +
                    ", iconPath='" + iconPath + '\'' +
                    ", selectedIconPath='" + selectedIconPath + '\'' +
                    '}';
        }
    }
}
