/*
 * Maps huangli entities to the HUANGLI SQLite table, which has six nullable columns: ID, Y, M and
 * D as integers and YI and JI as text, with no primary key. bindValues writes an entity's fields
 * into a statement by 1-based index, and both readEntity methods read them back from a cursor
 * offset, all in the column order of Properties. The DAO's key type is Void, so every key method
 * returns null.
 */
package com.dormenex.ttjz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table HUANGLI.
*/
public class huangliDao extends AbstractDao<huangli, Void> {

    /**
     * The name used in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "HUANGLI";

    /**
     * Properties of entity huangli.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A property's ordinal is its column position; changing the order means changing
         * bindValues and both readEntity methods to match. The false argument marks that no column
         * is a primary key, ID included.
         */
        public final static Property ID = new Property(0, Long.class, "ID", false, "ID");
        public final static Property Y = new Property(1, Integer.class, "y", false, "Y");
        public final static Property M = new Property(2, Integer.class, "m", false, "M");
        public final static Property D = new Property(3, Integer.class, "d", false, "D");
        public final static Property Yi = new Property(4, String.class, "yi", false, "YI");
        public final static Property Ji = new Property(5, String.class, "ji", false, "JI");
    }


    public huangliDao(DaoConfig config) {
        super(config);
    }
    
    public huangliDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY or NOT NULL is declared, so rows may repeat and any column may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'HUANGLI' (" + //
                "'ID' INTEGER," + // 0: ID
                "'Y' INTEGER," + // 1: y
                "'M' INTEGER," + // 2: m
                "'D' INTEGER," + // 3: d
                "'YI' TEXT," + // 4: yi
                "'JI' TEXT);"); // 5: ji
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HUANGLI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, huangli entity) {
        // Bindings are cleared first because a null field is simply not bound. Without this, an
        // entity with a null yi saved after one whose yi was "x" would be written with "x"; after
        // clearing, the unbound slot goes in as NULL.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // Statement indexes are 1-based, one above each property's ordinal.
            stmt.bindLong(1, ID);
        }
 
        Integer y = entity.getY();
        if (y != null) {
            stmt.bindLong(2, y);
        }
 
        Integer m = entity.getM();
        if (m != null) {
            stmt.bindLong(3, m);
        }
 
        Integer d = entity.getD();
        if (d != null) {
            stmt.bindLong(4, d);
        }
 
        String yi = entity.getYi();
        if (yi != null) {
            stmt.bindString(5, yi);
        }
 
        String ji = entity.getJi();
        if (ji != null) {
            stmt.bindString(6, ji);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public huangli readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0, ID is column 0
        // and ji is column 5. NULL cells become null fields, not 0.
        huangli entity = new huangli( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // y
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // m
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // d
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // yi
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // ji
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, huangli entity, int offset) {
        // Same column mapping as above, but overwrites the fields of an existing entity in place.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setY(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setM(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setD(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setYi(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJi(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(huangli entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(huangli entity) {
        // Entities have no key to return, matching readKey.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks these entities as updateable to the base DAO.
        return true;
    }
    
}
