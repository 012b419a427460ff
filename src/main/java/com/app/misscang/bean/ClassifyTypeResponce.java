/*
 * Describes a two-level category tree: a list of ClassifyTypeData entries, each with its own list
 * of ClassifyTypeAttr children. Both levels carry their own catName and catId, which nothing here
 * links or checks against each other. Icons and fontColor are plain strings with no format check.
 */
package com.app.misscang.bean;

import java.util.List;

public class ClassifyTypeResponce extends BaseBean {
    private List<ClassifyTypeData> data;

    public List<ClassifyTypeData> getData() {
        return data;
    }

    public void setData(List<ClassifyTypeData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance is tied to a ClassifyTypeResponce, and outside
     * code creates one through an existing outer instance.
     */
    public class ClassifyTypeData {
        private String catName;
        private String catId;
        private String catIcon;
        private String catPressIcon;
        private String fontColor;
        /**
         * Null until setAttr runs, so iterating over the children needs a null check as well as an
         * empty check.
         */
        private List<ClassifyTypeAttr> attr;

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getCatIcon() {
            return catIcon;
        }

        public void setCatIcon(String catIcon) {
            this.catIcon = catIcon;
        }

        public String getCatPressIcon() {
            return catPressIcon;
        }

        public void setCatPressIcon(String catPressIcon) {
            this.catPressIcon = catPressIcon;
        }

        public List<ClassifyTypeAttr> getAttr() {
            return attr;
        }

        public void setAttr(List<ClassifyTypeAttr> attr) {
            this.attr = attr;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        /**
         * Nested a further level deep and also non-static, so an instance needs an enclosing
         * ClassifyTypeData, which in turn needs a ClassifyTypeResponce.
         */
        public class ClassifyTypeAttr {
            private String catName;
            private String catPressName;
            private String catId;

            public String getCatName() {
                return catName;
            }

            public void setCatName(String catName) {
                this.catName = catName;
            }

            public String getCatPressName() {
                return catPressName;
            }

            public void setCatPressName(String catPressName) {
                this.catPressName = catPressName;
            }

            public String getCatId() {
                return catId;
            }

            public void setCatId(String catId) {
                this.catId = catId;
            }
        }
    }
}
