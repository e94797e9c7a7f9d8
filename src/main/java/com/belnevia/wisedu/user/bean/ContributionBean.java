/*
 * Holds one contributor-ranking row: a nested CreateUser profile and a join count. Every value is
 * read-only through getters, except the profile's grade, which setGrade can replace.
 */
package com.belnevia.wisedu.user.bean;

/**
 * One row of a topic's contributor ranking: the contributor and how much they added.
 */
public class ContributionBean {

    private CreateUser createUser;
    /**
     * joinCount is returned as stored, with no range checks.
     */
    private int joinCount;

    public CreateUser getCreateUser() {
        return createUser;
    }

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * CreateUser is a static nested class, so it holds no reference to an outer ContributionBean.
     */
    public static class CreateUser {
        private String id;
        private String img;
        private String alias;
        private String name;
        private String userRole;
        private String gender;
        private String grade;
        private String academy;
        private String depart;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getAlias() {
            return alias;
        }

        public String getName() {
            return name;
        }

        public String getUserRole() {
            return userRole;
        }

        public String getGender() {
            return gender;
        }

        public String getGrade() {
            return grade;
        }

        /**
         * setGrade is the only way to change a profile field after creation through this class.
         */
        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getAcademy() {
            return academy;
        }

        public String getDepart() {
            return depart;
        }
    }
}
