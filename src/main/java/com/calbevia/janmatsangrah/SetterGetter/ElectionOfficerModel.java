/*
 * Four public string fields that start as empty strings rather than null.
 */
package com.calbevia.janmatsangrah.SetterGetter;

public class ElectionOfficerModel {
    public String Sno ="";
    public String officer="";
    public String OfficerName="";
    public String OfficerContact="";
}
