package net.synevan.greendao;

/**
 * A class used to provide constants of the application
 */
public class Constants {
	public static final String DB_NAME = "wtsd_db";             // The name of database
	/**
	 * Rows per page in DbService paged queries; page n starts at row n × 20.
	 */
	public static final int PAGE_SIZE = 20;                     // The page size of pagination
}
