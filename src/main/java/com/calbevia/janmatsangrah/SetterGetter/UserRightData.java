/*
 * Describes one page entry: its name, its ID and an int image value. The image is stored in the
 * field Image but read and written through getPageImage and setPageImage.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class UserRightData {
    private String PageName;
    private int Image;
    private String PageID;
    public String getPageName() {
        return PageName;
    }

    public void setPageName(String pageName) {
        this.PageName=pageName;
    }
    public String getPageID() {
        return PageID;
    }

    public void setPageID(String pageID) {
        this.PageID=pageID;
    }

    public int getPageImage() {
        return Image;
    }

    public void setPageImage(int pageImage) {
        this.Image=pageImage;
    }
}
