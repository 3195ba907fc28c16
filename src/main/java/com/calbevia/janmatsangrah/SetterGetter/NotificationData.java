package com.calbevia.janmatsangrah.SetterGetter;

/**
 * One push message from the PushMessageListV list: its date text (Column1), read flag and text.
 */
public class NotificationData {
    private String Column1;
    public String getColumn1() {
        return Column1;
    }

    public void setColumn1(String column1) {
        this.Column1 = column1;
    }

    private String isread;
    public void setIsread(String isread) {
        this.isread = isread;
    }

    private String msgtext;
    public String getMsgtext() {
        return msgtext;
    }

    public void setMsgtext(String msgtext) {
        this.msgtext = msgtext;
    }
}
