/*
 * Client row extended with a message count, returned by UserMapper.selectUserRecord.
 */
package com.cloud.model;

public class UserRecord extends Client{
    private Integer msgCount;

    public Integer getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(Integer msgCount) {
        this.msgCount = msgCount;
    }
}
