/*
 * Data for creating a group, held in private fields with plain getters and setters that do no
 * checks.
 */
package com.brameria.ework.bean;

/**
 * 创建群组
 */
public class TeamInfo {

    /**
     * 群标识符、
     */
    private String flag;

    /**
     * 描述
     */
    private String teamDescribe;

    /**
     * 团队名称
     */
    private String teamName;

    /**
     * Stored as a String, so callers must parse it before using it as a number.
     */
    private String teamMaxPeople;

    public String getFlag() {
        return flag;
    }

    /**
     * The setters store the value as given, including null or empty strings.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTeamDescribe() {
        return teamDescribe;
    }

    public void setTeamDescribe(String teamDescribe) {
        this.teamDescribe = teamDescribe;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamMaxPeople() {
        return teamMaxPeople;
    }

    public void setTeamMaxPeople(String teamMaxPeople) {
        this.teamMaxPeople = teamMaxPeople;
    }
}
