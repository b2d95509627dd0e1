package com.zentetec.light.common.data.bean;

import java.util.List;

/**
 * Reply to a schedule read; data holds the schedules read, null when the brain leaves it out.
 */
public class ScheduleReadResponse {
    int action;
    String result;
    List<ScheduleModifyRequest> data;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ScheduleModifyRequest> getData() {
        return data;
    }

    public void setData(List<ScheduleModifyRequest> data) {
        this.data = data;
    }
}
