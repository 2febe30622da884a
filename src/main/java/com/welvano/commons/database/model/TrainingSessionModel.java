/*
 * Holds one recorded training session: its id, the owning user, whether it succeeded, the points
 * it earned, when it took place and a free-form text payload. The class only stores and returns
 * these values and does no checks or conversion, so any rule about their content is kept by the
 * code that fills them.
 */
package com.welvano.commons.database.model;

import java.util.Date;

public class TrainingSessionModel {

    private Long trainingSessionId;

    private Long userId;

    /**
     * Boxed Boolean, so a session can also have no recorded outcome at all.
     */
    private Boolean success;

    private Long points;

    private Date trainingSessionDate;

    /**
     * Stored and returned as plain text, so whatever format callers write is kept exactly.
     */
    private String trainigSessionData;

    public TrainingSessionModel() {
    }

    /**
     * Argument order follows the field order, ending with the date and then the text payload.
     */
    public TrainingSessionModel(Long trainingSessionId, Long userId, Boolean success, Long points, Date trainingSessionDate, String trainigSessionData) {
        this.trainingSessionId = trainingSessionId;
        this.userId = userId;
        this.success = success;
        this.points = points;
        this.trainingSessionDate = trainingSessionDate;
        this.trainigSessionData = trainigSessionData;
    }

    public void setTrainingSessionId(Long trainingSessionId) {
        this.trainingSessionId = trainingSessionId;
    }

    public Long getTrainingSessionId() {
        return trainingSessionId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Long getPoints() {
        return points;
    }

    public void setTrainingSessionDate(Date trainingSessionDate) {
        this.trainingSessionDate = trainingSessionDate;
    }

    public Date getTrainingSessionDate() {
        return this.trainingSessionDate;
    }

    public void setTrainigSessionData(String trainigSessionData) {
        this.trainigSessionData = trainigSessionData;
    }

    public String getTrainigSessionData() {
        return this.trainigSessionData;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getSuccess() {
        return this.success;
    }
}
