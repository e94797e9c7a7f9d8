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
     * A started flow; state is ACTIVE or COMPLETE.
     */
    public static class FlowInstanceBean {
        private String serviceId;
        private String flowInstanceId;
        private String title;
        private String originName;
        private String createTime;
        private String state;

        public String getServiceId() {
            return serviceId;
        }

        public String getFlowInstanceId() {
            return flowInstanceId;
        }

        public String getTitle() {
            return title;
        }

        public String getOriginName() {
            return originName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getState() {
            return state;
        }
    }
}
