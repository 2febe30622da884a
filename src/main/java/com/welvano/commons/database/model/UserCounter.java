/*
 * Holds a named integer counter for one user. The constructors and setCounterName both limit the
 * length of the name, getUserId falls back to 1 when no user is set, and increaseCounter adds to
 * the value while tolerating nulls.
 */
package com.welvano.commons.database.model;

public class UserCounter {
    
    public static final String COUNTER_1 = "counter1";
    
    public static final String COUNTER_2 = "counter2";

    private Long userId;

    private String counterName;

    private Integer counterValue;

    public UserCounter() {
    }
    
    /**
     * A new counter created this way starts at zero.
     */
    public UserCounter(Long userId, String counterName){
        this(userId, counterName, 0);
    }

    public UserCounter(Long userId, String counterName, Integer counterValue) {
        String validCounterName = counterName;
        // Names of up to 10 characters are kept, while a longer one is cut to its first 9, so a
        // 12-character name becomes 9. A null name throws NullPointerException here.
        if (counterName.length() > 10) {
            validCounterName = counterName.substring(0, 9);
        }
        this.userId = userId;
        this.counterName = validCounterName;
        this.counterValue = counterValue;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        // An unset user reads back as 1.
        return this.userId == null ? 1L : this.userId;
    }

    public void setCounterName(String counterName) {
        String validCounterName = counterName;
        if(counterName.length() > 10){
            validCounterName = counterName.substring(0, 9);
        }
        this.counterName = validCounterName;
    }

    public String getCounterName() {
        return this.counterName;
    }

    public void increaseCounter(Integer value) {
        // A null current value takes the argument as-is; otherwise a null argument leaves the
        // value unchanged.
        if (this.counterValue == null) {
            this.counterValue = value;
        } else if (value != null) {
            this.counterValue = this.counterValue + value;
        }
    }

    public void setCounterValue(Integer counterValue) {
        this.counterValue = counterValue;
    }

    public Integer getCounterValue() {
        return counterValue;
    }
}
