/*
 * Holds one user's training progress: when training started, the two most recent play dates,
 * accumulated points and a consecutive-day count. Fields are set through the constructor or
 * setters and read back unchanged, except getTrainingLevel, which derives a level from the points.
 */
package com.welvano.commons.database.model;

import java.util.Date;

/**
 * Training table.
 *
 */
public class Training {

    /**
     * Points per level step used by getTrainingLevel.
     */
    private static final int TRAINING_POINTS_LEVEL_CONVERSION = 1000;

    private Long userId;

    private Date startDate;

    /**
     * Play date before lastPlayDate, so the two together give the gap between the last two plays.
     */
    private Date previousPlayDate;

    private Date lastPlayDate;

    private Long points;
    
    private Long consecutiveDays;

    public Training() {
    }

    /**
     * The argument order is previous play date, then last play date.
     */
    public Training(Long userId, Date startDate, Date previousPlayDate, Date lastPlayDate, Long points, Long consecutiveDays) {
        this.userId = userId;
        this.startDate = startDate;
        this.previousPlayDate = previousPlayDate;
        this.lastPlayDate = lastPlayDate;
        this.points = points;
        this.consecutiveDays = consecutiveDays;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setStartDate(Date dateStarted) {
        this.startDate = dateStarted;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setLastPlayDate(Date dateLastPlay) {
        this.lastPlayDate = dateLastPlay;
    }

    public Date getLastPlayDate() {
        return lastPlayDate;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Long getPoints() {
        return points;
    }

    /**
     * Integer division plus one gives a level starting at 1: 0 to 999 points give level 1 and 2500
     * points give 3. Points must be set first, because unboxing a null Long throws
     * NullPointerException.
     */
    public long getTrainingLevel() {
        return (this.points / TRAINING_POINTS_LEVEL_CONVERSION) + 1;
    }
    
    public void setPreviousPlayDate(Date previousPlayDate){
        this.previousPlayDate = previousPlayDate;
    }
    
    public Date getPreviousPlayDate(){
        return this.previousPlayDate;
    }

    public void setConsecutiveDays(Long consecutiveDays){
        this.consecutiveDays = consecutiveDays;
    }
    
    public Long getConsecutiveDays(){
        return this.consecutiveDays;
    }
}
