/*
 * Pairs a name with two int values, Image1 and Image2, which the class stores without
 * interpreting; the name starts null and both ints start at 0 until set.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class DataForbase {
    private String Name;
    private int Image1;
    private int Image2;
    public String getName() {
        return Name;
    }
    public void setName(String name){
        this.Name=name;
    }
    public int getImage1() {
        return Image1;
    }

    public void setImage1(int pageImage) {
        this.Image1=pageImage;
    }
    public int getImage2() {
        return Image2;
    }

    public void setImage2(int pageImage2) {
        this.Image2=pageImage2;
    }
}
