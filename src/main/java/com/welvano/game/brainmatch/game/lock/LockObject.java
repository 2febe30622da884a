package com.welvano.game.brainmatch.game.lock;

import com.welvano.commons.database.model.UserCounter;

import java.io.Serializable;

public class LockObject implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7886271155050939096L;
	private boolean locked;
	private Integer levelBlocking;
	private UserCounter counterBlocking;
	
	public LockObject(boolean locked){
		this.locked = locked;
	}
	
	public LockObject(boolean locked, Integer levelBlocking, UserCounter counterBlocking){
		this.locked = locked;
		this.levelBlocking=levelBlocking;
		this.counterBlocking=counterBlocking;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLevelBlocking(Integer levelBlocking) {
		this.levelBlocking = levelBlocking;
	}
	public Integer getLevelBlocking() {
		return levelBlocking;
	}

	public void setCounterBlocking(UserCounter counterBlocking) {
		this.counterBlocking = counterBlocking;
	}

	public UserCounter getCounterBlocking() {
		return counterBlocking;
	}
}
