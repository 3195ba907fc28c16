/*
 * Carries one voter's editable details, keyed by votersrno and boothid: DOB and DOA, designation
 * name and ID, InfluenceID, mobile, status, castid, party status, and the flags isVoted, IsAPD,
 * IsAPPD, IsVPR and IsCMP. Every value, flags included, is a string stored as given, so a flag
 * holds whatever text the caller sets. Fields are declared out of order with their accessors, but
 * each getter returns its own field.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class UpdateData {
    String DOB;

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    String DOA;

    public String getDOA() {
        return DOA;
    }

    public void setDOA(String DOA) {
        this.DOA = DOA;
    }
    String Designation;

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    String DesignationID;

    public String getDesignationID() {
        return DesignationID;
    }

    public void setDesignationID(String designationID) {
        DesignationID = designationID;
    }

    /**
     * Stored as a String, like IsVoted in VoterListData, so checks against values such as "0" must
     * be string comparisons.
     */
    private String isVoted;

    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }
    private String partyStatus;

    public String getPartyStatus() {
        return partyStatus;
    }

    public void setPartyStatus(String partyStatus) {
        this.partyStatus = partyStatus;
    }

    String InfluenceID;

    public String getInfluenceID() {
        return InfluenceID;
    }

    public void setInfluenceID(String influenceID) {
        InfluenceID = influenceID;
    }

    private String mobile;
    private String status;
    private String castid;
    /**
     * votersrno and boothid are lowercase here, unlike VoterSrNo and BoothID in VoterListData, so
     * copying between the two classes must map the names by hand.
     */
    private String votersrno;
    private String boothid;
    /**
     * IsAPD and IsAPPD are two separate fields; getIsAPD and getIsAPPD each read only their own,
     * so mixing up the names loses data.
     */
    private String IsAPD;

    /**
     * These accessors come before the IsAPPD field declaration, which Java allows for instance
     * fields used inside methods.
     */
    public String getIsAPPD() {
        return IsAPPD;
    }

    public void setIsAPPD(String isAPPD) {
        IsAPPD = isAPPD;
    }

    private String IsAPPD;

    public String getIsAPD() {
        return IsAPD;
    }

    public void setIsAPD(String isAPD) {
        IsAPD = isAPD;
    }

    public String getIsVPR() {
        return IsVPR;
    }

    public void setIsVPR(String isVPR) {
        IsVPR = isVPR;
    }

    public String getIsCMP() {
        return IsCMP;
    }

    public void setIsCMP(String isCMP) {
        IsCMP = isCMP;
    }

    private String IsVPR;
    private String IsCMP;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCastid() {
        return castid;
    }

    public void setCastid(String castid) {
        this.castid = castid;
    }

    public String getVotersrno() {
        return votersrno;
    }

    public void setVotersrno(String votersrno) {
        this.votersrno = votersrno;
    }

    public String getBoothid() {
        return boothid;
    }

    public void setBoothid(String boothid) {
        this.boothid = boothid;
    }
}
