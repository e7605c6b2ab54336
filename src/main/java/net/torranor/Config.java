package net.torranor;

public class Config {
	/**
	 * Base URL of the backend server.
	 */
	public static final String SERVERIP="http://203.0.113.10:9090";
	/**
	 * Log switch, kept apart from the generated BuildConfig.DEBUG, which is true.
	 */
	public static final boolean DEBUG = false;// 日志控制开关
}
