/*
 * Holds one booth's number with its total, male and female voter counts, all kept as strings
 * exactly as set, with no parsing and no check that the male and female counts add up to the
 * total.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class BoothData {
    String total_voter;

    public String getTotal_voter() {
        return total_voter;
    }

    public void setTotal_voter(String total_voter) {
        this.total_voter = total_voter;
    }


    String Total_Male;

    public String getTotal_Male() {
        return Total_Male;
    }

    public void setTotal_Male(String total_Male) {
        Total_Male = total_Male;
    }

    String Total_Female;

    public String getTotal_Female() {
        return Total_Female;
    }

    public void setTotal_Female(String total_Female) {
        Total_Female = total_Female;
    }

    String Booth_no;

    public String getBooth_no() {
        return Booth_no;
    }

    public void setBooth_no(String booth_no) {
        Booth_no = booth_no;
    }
}
