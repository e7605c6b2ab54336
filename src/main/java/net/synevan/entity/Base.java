/*
 * Abstract Serializable parent that shares a UTF-8 charset name and a root node name constant.
 */
package net.synevan.entity;

import java.io.Serializable;

// 基类实体，方便序列化
public abstract class Base implements Serializable{
    public static final String UTF8 = "UTF-8";
    public static final String NODE_ROOT = "WtsdSmartBracelet";
    
	private static final long serialVersionUID = 1L;
}
