/*
 * Serializable record of a day string, a num string and an int tag, held in public mutable fields.
 */
package net.synevan.entity;

import java.io.Serializable;

/**
 * 记录简单运动概要
 * 
 */
public class SportStepEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String day;
	public String num;
	public int tag;
	
	public SportStepEntity(String day , String num  , int tag){
		this.day = day;
		this.num = num;
		this.tag = tag;
	}

}
