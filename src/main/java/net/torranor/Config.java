package net.torranor;

public class Config {
	/**
	 * Base URL of the backend server; the system property synevan.server overrides it.
	 */
	public static final String SERVERIP=System.getProperty("synevan.server", "http://203.0.113.10:9090");
	/**
	 * Log switch, kept apart from the generated BuildConfig.DEBUG, which is true.
	 */
	public static final boolean DEBUG = false;// 日志控制开关
}
