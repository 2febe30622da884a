/*
 * Kinds of lock a LockDefinition stores in its lockType field.
 */
package com.welvano.game.brainmatch.game.model;

public enum LockType 
{
	XP,
	XP_LEVEL,
	COUNTER,
	TRAINING_XP;
}
