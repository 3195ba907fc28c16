/*
 * Bundles four lists for one export: update records, survey answers, booth strings and location
 * strings. The constructor replaces the field initialisers' empty lists with its arguments, so a
 * null argument leaves that field null. Getters and setters pass the list objects themselves, so
 * changes made through a returned list show up in this object.
 */
package com.calbevia.janmatsangrah.SetterGetter;

import java.util.ArrayList;
import java.util.List;

public class ExportData {
    ArrayList<UpdateData> updateDataArrayList=new ArrayList<>();
    ArrayList<SurveyListData> surveyList=new ArrayList<>();

    /**
     * boothlist is typed as List while the other three are ArrayList, so its constructor argument
     * and setter accept any List implementation.
     */
    List<String> boothlist = new ArrayList<>();
    ArrayList<String> locationlist=new ArrayList<>();

    public ExportData(ArrayList<UpdateData> updateDataArrayList,ArrayList<SurveyListData> surveyList,List<String> boothlist,ArrayList<String> locationlist){
        this.updateDataArrayList=updateDataArrayList;
        this.surveyList=surveyList;
        this.boothlist=boothlist;
        this.locationlist=locationlist;
    }
    public ArrayList<UpdateData> getUpdateDataArrayList() {
        return updateDataArrayList;
    }

    public void setUpdateDataArrayList(ArrayList<UpdateData> updateDataArrayList) {
        this.updateDataArrayList = updateDataArrayList;
    }

    public ArrayList<SurveyListData> getSurveyList() {
        return surveyList;
    }

    public void setSurveyList(ArrayList<SurveyListData> surveyList) {
        this.surveyList = surveyList;
    }

    public List<String> getBoothlist() {
        return boothlist;
    }

    public void setBoothlist(List<String> boothlist) {
        this.boothlist = boothlist;
    }

    public ArrayList<String> getLocationlist() {
        return locationlist;
    }

    public void setLocationlist(ArrayList<String> locationlist) {
        this.locationlist = locationlist;
    }
}
