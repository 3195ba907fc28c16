/*
 * Holds one survey entry for a voter: the survey's ID and name, the answer in Ans, the voter's
 * BoothID and VoterSNo, a separate ID, and the list of SurveyOptionData options. Every field
 * starts null and is stored as given.
 */
package com.calbevia.janmatsangrah.SetterGetter;

import java.util.ArrayList;

public class SurveyListData {
    private String SurveyId;

    public String getSurveyId() {
        return SurveyId;
    }

    public void setSurveyId(String surveyId) {
        SurveyId = surveyId;
    }

    private String SurveyName;
    public String getSurveyName() {
        return SurveyName;
    }

    public void setSurveyName(String surveyName) {
        SurveyName = surveyName;
    }


    private String Ans;

    public String getAns() {
        return Ans;
    }

    public void setAns(String ans) {
        Ans = ans;
    }


    private String BoothID;
    public String getBoothID() {
        return BoothID;
    }

    public void setBoothID(String boothID) {
        BoothID = boothID;
    }

    private String VoterSNo;
    public String getVoterSNo() {
        return VoterSNo;
    }

    public void setVoterSNo(String voterSNo) {
        VoterSNo = voterSNo;
    }


    /**
     * ID is a separate field from SurveyId; the class keeps both and does not relate them.
     */
    private String ID;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Package-private, unlike the other fields. The setter stores the given list reference, so
     * later changes to that list are seen through getSarvay_option.
     */
    ArrayList<SurveyOptionData> sarvay_option;

    public ArrayList<SurveyOptionData> getSarvay_option() {
        return sarvay_option;
    }

    public void setSarvay_option(ArrayList<SurveyOptionData> sarvay_option) {
        this.sarvay_option = sarvay_option;
    }
}
