/*
 * Holds one voter row, every field a string: VoterID, VoterSrNo, BoothID, Name, Age, Sex and
 * CasteID; ColonyName, colonyno, Plotno and LocationID; the care-of title and name; two separate
 * contact fields; the Status, IsVoted, IsVPR and IsAPPD flags; survey and complaint text; and
 * minlistno, maxlistno and totalmembers. PolldayAdapter binds rows from these objects. It calls
 * equals on Status, MobileNumber and IsVoted, searches Name and VoterID, and writes IsVoted "1"
 * when a vote is marked. Nothing here sets defaults or validates, so a field that is never set
 * stays null.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class VoterListData {

    /**
     * minlistno, maxlistno and totalmembers are kept on each record like any other field; nothing
     * here ties them to the record's own VoterSrNo.
     */
    private String minlistno;

    public String getMinlistno() {
        return minlistno;
    }

    public void setMinlistno(String minlistno) {
        this.minlistno = minlistno;
    }

    private String maxlistno;

    public String getMaxlistno() {
        return maxlistno;
    }

    public void setMaxlistno(String maxlistno) {
        this.maxlistno = maxlistno;
    }
    private String totalmembers;

    public String getTotalmembers() {
        return totalmembers;
    }

    public void setTotalmembers(String totalmembers) {
        this.totalmembers = totalmembers;
    }
    private String boothname;

    public String getBoothname() {
        return boothname;
    }

    public void setBoothname(String boothname) {
        this.boothname = boothname;
    }

    private String ColonyName;

    public String getColonyName() {
        return ColonyName;
    }

    public void setColonyName(String ColonyName) {
        this.ColonyName = ColonyName;
    }

    private String Designation;

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String Designation) {
        this.Designation = Designation;
    }
    private String DOA;

    public String getDOA() {
        return DOA;
    }

    public void setDOA(String DOA) {
        this.DOA = DOA;
    }

    private String DOB;

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    /**
     * ContactNo and MobileNumber are separate fields. PolldayAdapter dials, and shows or hides its
     * call button, using MobileNumber only, and a null MobileNumber makes its equals("") check
     * throw.
     */
    private String ContactNo;

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String ContactNo) {
        this.ContactNo = ContactNo;
    }

    private String survey;

    public String getSurvey() {
        return survey;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }

    private String IsAPPD;

    public String getIsAPPD() {
        return IsAPPD;
    }

    public void setIsAPPD(String IsAPPD) {
        this.IsAPPD = IsAPPD;
    }
    private String MobileNumber;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }
    private String Complaint;

    public String getComplaint() {
        return Complaint;
    }

    public void setComplaint(String complaint) {
        Complaint = complaint;
    }

    /**
     * PolldayAdapter shows the vote button only for the exact string "0" and sets "1" once a vote
     * is tapped; any other text hides the button there.
     */
    private String IsVoted;

    public String getIsVoted() {
        return IsVoted;
    }

    public void setIsVoted(String isVoted) {
        IsVoted = isVoted;
    }

    private String VoterID;

    public String getVoterID() {
        return VoterID;
    }

    public void setVoterID(String voterID) {
        VoterID = voterID;
    }
    private String colonyno;

    public String getColonyno() {
        return colonyno;
    }

    public void setColonyno(String colonyno) {
        this.colonyno = colonyno;
    }
    private String LocationID;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }
    private String CareOftitle;

    public String getCareOftitle() {
        return CareOftitle;
    }

    public void setCareOftitle(String careOftitle) {
        CareOftitle = careOftitle;
    }

    private String CareOfName;

    public String getCareOfName() {
        return CareOfName;
    }

    public void setCareOfName(String careOfName) {
        CareOfName = careOfName;
    }

    private String Age;

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    private String Sex;

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    private String Plotno;

    public String getPlotno() {
        return Plotno;
    }

    public void setPlotno(String plotno) {
        Plotno = plotno;
    }

    /**
     * Name and VoterID are what PolldayAdapter's filter searches, by case-sensitive substring, so
     * both must be non-null once filtering runs.
     */
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * VoterSrNo together with BoothID forms the WHERE clause of the vote update in PolldayAdapter,
     * so both must be set for that update to match the row.
     */
    private String VoterSrNo;

    public String getVoterSrNo() {
        return VoterSrNo;
    }

    public void setVoterSrNo(String voterSrNo) {
        VoterSrNo = voterSrNo;
    }

    private String BoothID;

    public String getBoothID() {
        return BoothID;
    }

    public void setBoothID(String boothID) {
        BoothID = boothID;
    }

    private String IsVPR;

    public String getIsVPR() {
        return IsVPR;
    }

    public void setIsVPR(String isVPR) {
        IsVPR = isVPR;
    }

    /**
     * PolldayAdapter colours rows only for "Positive", "Neutral" and "Negative" exactly as
     * written. Other text gets the layout's default colours, and null throws.
     */
    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    private String CasteID;

    public String getCasteID() {
        return CasteID;
    }

    public void setCasteID(String casteID) {
        CasteID = casteID;
    }
}
