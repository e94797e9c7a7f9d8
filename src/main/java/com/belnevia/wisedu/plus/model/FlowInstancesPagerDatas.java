package com.belnevia.wisedu.plus.model;

import java.util.List;

/**
 * One page of the flows the teacher started.
 */
public class FlowInstancesPagerDatas {
    private List<FlowInstanceBean> rows;

    public List<FlowInstanceBean> getRows() {
        return rows;
    }

    /**
     * A started flow: the task fields without the task's own id and marks; state is ACTIVE or COMPLETE.
     */
    public static class FlowInstanceBean extends TasksPagerDatas.TaskBean {
    }
}
