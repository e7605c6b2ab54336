/*
 * Carries one Android Bundle as an event object; getArgs returns the same Bundle it was given.
 */
package net.synevan.entity;

import android.os.Bundle;

/**
 * EventBus 传参载体
 * 
 */

public class EventBusEntity {

	private Bundle bundle;

	public EventBusEntity(Bundle _bundle) {
		this.bundle = _bundle;
	}
	
	public Bundle getArgs(){
		return bundle;
	}
}
