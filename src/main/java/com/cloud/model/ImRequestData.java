/*
 * Carries a single boxed command number, null until set.
 */
package com.cloud.model;

public class ImRequestData
{
    private Integer cmd;

    public Integer getCmd()
    {
        return this.cmd;
    }

    public void setCmd(Integer cmd)
    {
        this.cmd = cmd;
    }
}
