/*
 * Holds the result of one play by a user: its id, the level played, hit and error counts, average
 * time, the date and the points earned. The class is a plain holder with no validation, so every
 * value, including null, is returned exactly as it was set.
 */
package com.welvano.commons.database.model;

import java.util.Date;

public class UserPlay {

    private Long playId;
    private Long userId;
    /**
     * Boxed fields, so any value not supplied stays null.
     */
    private Long points;
    private Integer level;
    private Integer hits;
    private Integer errors;
    /**
     * Stored and returned unchanged, with no unit conversion.
     */
    private Long averageTime;
    private Date datePlayed;

    public UserPlay() {
    }

    /**
     * Points is the last argument, after datePlayed, unlike the field order, so callers must pass
     * it in that position.
     */
    public UserPlay(Long playId, Long userId, Integer level, Integer hits, Integer errors, Long averageTime, Date datePlayed, Long points) {
        this.playId = playId;
        this.userId = userId;
        this.level = level;
        this.hits = hits;
        this.errors = errors;
        this.averageTime = averageTime;
        this.datePlayed = datePlayed;
        // setPoints is a plain assignment, so this matches writing the field directly.
        this.setPoints(points);
    }

    public void setPlayId(Long playId) {
        this.playId = playId;
    }

    public Long getPlayId() {
        return playId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    public Integer getHits() {
        return hits;
    }

    public void setErrors(Integer errors) {
        this.errors = errors;
    }

    public Integer getErrors() {
        return errors;
    }

    public void setAverageTime(Long averageTime) {
        this.averageTime = averageTime;
    }

    public Long getAverageTime() {
        return averageTime;
    }

    public void setDatePlayed(Date datePlayed) {
        this.datePlayed = datePlayed;
    }

    public Date getDatePlayed() {
        return datePlayed;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Long getPoints() {
        return points;
    }
}
