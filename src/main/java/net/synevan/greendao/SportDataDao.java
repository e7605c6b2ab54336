/*
 * Maps SportData objects to the SPORT_DATA table. createTable and dropTable issue the SQL,
 * bindValues handles writes, readKey and readEntity handle reads, and updateKeyAfterInsert stores
 * the new row id. Columns keep one order, id, time, step, heat, distance, isHead, at cursor
 * positions 0 to 5 and statement slots 1 to 6. Only id and time may be null. The numbers and the
 * flag are NOT NULL and bound on every write.
 */
package net.synevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_DATA".
*/
public class SportDataDao extends AbstractDao<SportData, Long> {

    public static final String TABLENAME = "SPORT_DATA";

    /**
     * Properties of entity SportData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, java.util.Date.class, "time", false, "TIME");
        public final static Property Step = new Property(2, int.class, "step", false, "STEP");
        public final static Property Heat = new Property(3, float.class, "heat", false, "HEAT");
        public final static Property Distance = new Property(4, float.class, "distance", false, "DISTANCE");
        /**
         * isHead is a boolean kept as 1 or 0 in an INTEGER column, since SQLite has no boolean
         * type.
         */
        public final static Property IsHead = new Property(5, boolean.class, "isHead", false, "IS_HEAD");
    };


    public SportDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, IF NOT EXISTS is added, so this can run on a database that
        // already has the table without an error.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"STEP\" INTEGER NOT NULL ," + // 2: step
                "\"HEAT\" REAL NOT NULL ," + // 3: heat
                "\"DISTANCE\" REAL NOT NULL ," + // 4: distance
                "\"IS_HEAD\" INTEGER NOT NULL );"); // 5: isHead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportData entity) {
        // Clearing stops a reused statement from keeping the last entity's id or time when this
        // entity's value is null, because unbound slots insert NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            // Stored as epoch milliseconds and read back with new Date(long), so a missing time
            // stays null and a present one keeps its millisecond value.
            stmt.bindLong(2, time.getTime());
        }
        stmt.bindLong(3, entity.getStep());
        // bindDouble widens the float heat and distance exactly, and getFloat narrows them back on
        // read, so a value such as 0.1f returns unchanged.
        stmt.bindDouble(4, entity.getHeat());
        stmt.bindDouble(5, entity.getDistance());
        // true is written as 1 and false as 0, matching the != 0 test on read.
        stmt.bindLong(6, entity.getIsHead() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportData readEntity(Cursor cursor, int offset) {
        SportData entity = new SportData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // time
            cursor.getInt(offset + 2), // step
            cursor.getFloat(offset + 3), // heat
            cursor.getFloat(offset + 4), // distance
            cursor.getShort(offset + 5) != 0 // isHead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportData entity, int offset) {
        // Fills an existing entity in place in the same column order as the constructor form
        // above; a column change must be made in both forms.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setStep(cursor.getInt(offset + 2));
        entity.setHeat(cursor.getFloat(offset + 3));
        entity.setDistance(cursor.getFloat(offset + 4));
        entity.setIsHead(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SportData entity, long rowId) {
        // rowId is the row id SQLite gave the insert; since _id aliases it, the entity now carries
        // its primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity gives a null key rather than throwing.
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets greenDAO run update statements on this table.
        return true;
    }
    
}
