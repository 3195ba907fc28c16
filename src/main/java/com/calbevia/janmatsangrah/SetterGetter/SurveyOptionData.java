/*
 * Holds one survey option's id, display name and survey id as strings. The survey id has only a
 * setter, so nothing here reads it back.
 */
package com.calbevia.janmatsangrah.SetterGetter;

/**
 * One answer option of a survey question (a SurveyOption row).
 */
public class SurveyOptionData {
    private String OptionID;
    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        this.OptionID = optionID;
    }

    private String OptionName;
    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        this.OptionName = optionName;
    }

    private String SurveyId;
    public void setSurveyId(String surveyId) {
        this.SurveyId = surveyId;
    }
}
