/*
 * Serializable lock settings: a LockType plus an optional counter name, counter value and locker
 * level. Nothing here checks that the optional fields fit the lock type.
 */
package com.welvano.game.brainmatch.game.model;

import java.io.Serializable;

public class LockDefinition implements Serializable
{
	private static final long serialVersionUID = -8410553962851122169L;
	private LockType lockType;
	private String counterName;
	private Integer counterValue;
	private Integer lockerLevel;

	public LockDefinition() 
	{

	}
	
	/**
	 * Sets only the type and leaves counterName, counterValue and lockerLevel null.
	 */
	public LockDefinition(LockType lockType) 
	{
		setLockType(lockType);
	}

	/**
	 * Sets all four fields; any of them may be passed as null.
	 */
	public LockDefinition(LockType lockType, String counterName,
			Integer counterValue, Integer lockerLevel) {
		super();
		this.lockType = lockType;
		this.counterName = counterName;
		this.counterValue = counterValue;
		this.lockerLevel = lockerLevel;
	}

	public void setLockType(LockType lockType) {
		this.lockType = lockType;
	}

	public LockType getLockType() {
		return lockType;
	}

	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	public String getCounterName() {
		return counterName;
	}

	public void setCounterValue(Integer counterValue) {
		this.counterValue = counterValue;
	}

	public Integer getCounterValue() {
		return counterValue;
	}

	public void setLockerLevel(Integer lockerLevel) {
		this.lockerLevel = lockerLevel;
	}

	public Integer getLockerLevel() {
		return lockerLevel;
	}

}
