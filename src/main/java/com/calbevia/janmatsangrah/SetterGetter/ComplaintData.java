/*
 * Carries one complaint: its name, ID, type, date and remark, the voter it concerns (ID, serial
 * number, name, contact), the volunteer's name, and the booth and Citywardid it is filed under.
 * Every field is a private string that starts null and is stored as given, with no parsing or
 * validation.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class ComplaintData {
    private String ComplaintName;

    public String getComplaintName() {
        return ComplaintName;
    }

    public void setComplaintName(String complaintName) {
        ComplaintName = complaintName;
    }

    /**
     * The field and its accessors are spelled ComplantID, so callers must use getComplantID and
     * setComplantID.
     */
    private String ComplantID;

    public String getComplantID() {
        return ComplantID;
    }

    public void setComplantID(String complantID) {
        ComplantID = complantID;
    }

    private String VoterId;

    public String getVoterId() {
        return VoterId;
    }

    public void setVoterId(String voterId) {
        VoterId = voterId;
    }

    /**
     * VoterSrNo is a separate string from VoterId; nothing here links the two or checks one
     * against the other.
     */
    private String VoterSrNo;

    public String getVoterSrNo() {
        return VoterSrNo;
    }

    public void setVoterSrNo(String voterSrNo) {
        VoterSrNo = voterSrNo;
    }

    private String VoterName;

    public String getVoterName() {
        return VoterName;
    }

    public void setVoterName(String voterName) {
        VoterName = voterName;
    }

    private String VoterContact;

    public String getVoterContact() {
        return VoterContact;
    }

    public void setVoterContact(String voterContact) {
        VoterContact = voterContact;
    }

    private String VolunteerName;


    public String getVolunteerName() {
        return VolunteerName;
    }

    public void setVolunteerName(String volunteerName) {
        VolunteerName = volunteerName;
    }

    private String BoothName;

    public String getBoothName() {
        return BoothName;
    }

    public void setBoothName(String boothName) {
        BoothName = boothName;
    }

    private String Citywardid;

    public String getCitywardid() {
        return Citywardid;
    }

    public void setCitywardid(String citywardid) {
        Citywardid = citywardid;
    }

    /**
     * BoothID sits beside BoothName with no check that the two agree.
     */
    private String BoothID;

    public String getBoothID() {
        return BoothID;
    }

    public void setBoothID(String boothID) {
        BoothID = boothID;
    }

    private String ComplaintType;
    /**
     * OnDate is a plain string, so its format is whatever the caller stores; no date parsing
     * happens here.
     */
    private String OnDate;
    private String Remark;


    public String getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(String complaintType) {
        ComplaintType = complaintType;
    }

    public String getOnDate() {
        return OnDate;
    }

    public void setOnDate(String onDate) {
        OnDate = onDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
