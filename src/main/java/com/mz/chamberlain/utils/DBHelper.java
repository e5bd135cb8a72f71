/*
 * Keeps a local SQLite copy of user profiles and account figures in two tables, both matched by
 * userName. Every public method opens the writable database, runs one insert, update, delete or
 * query, and closes it again before returning, so no connection is held between calls.
 * Single-value lookups go through baseQuery, which returns the column from the first matching row,
 * or an empty string when no row matches. Inserts do not check for an existing row, so callers
 * choose between insert and update.
 */
package com.mz.chamberlain.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.bean.LoginBean;

public class DBHelper extends SQLiteOpenHelper {

	//用户表
	private static final String TAB_USER_NAME = "UserTab";
	//账户表
	private static final String TAB_ACCOUNT_NAME = "AccountTab";
	//数据库名称
	private static final String DB_NAME = "goldeManagement.db";
	
	private SQLiteDatabase db ;
	/**
	 * Starts with a space so it can be appended straight after the table name in baseQuery's SQL.
	 */
	private String userNameCondition = " where userName = ?";  	
	
	/**
	 * userName is a plain text column with no unique constraint, so one name can appear in several
	 * rows; lookups then read whichever matching row the cursor returns first.
	 */
	private static final String CREATE_USER_TAB = "create table " + TAB_USER_NAME + "(_id integer primary key autoincrement,userId"
			+ " text,userName text,openState text,headPic text, buyId text , authState text)"; 
	
	private static final String CREATE_ACCOUNT_TAB = "create table " + TAB_ACCOUNT_NAME + "(_id integer primary key autoincrement,userName"
												+ " text,yesterdayEarnings text,totalGoldStock text,cashBalance text, monthEarnings"
												+ " text,weekEarnings text,totalEarnings text,hunderEarnings text,regularGold text,currentGold text)"; 
	
	/**
	 * Uses schema version 2; onCreate runs only when the database file does not exist yet, on the
	 * first getWritableDatabase call.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_USER_TAB);//创建用户表
		db.execSQL(CREATE_ACCOUNT_TAB);//创建账户表
	}
	/**
	 * 插入账户数据
	 * @param userName
	 * @param accountData
	 * @return 插入的行号，用户名为空时返回0
	 */

	@SuppressLint("NewApi")
	public long insertUserAccount(String userName,AccountInfoBean.AccountData accountData){
		// An empty name returns 0 without touching the database, and a null name throws from
		// isEmpty. Otherwise the result is the new row id from SQLiteDatabase.insert, or -1 if the
		// insert fails.
		if(userName.isEmpty()){
			return 0;
		}else{
			ContentValues values = new ContentValues();
			values.put("userName", userName);
			values.put("yesterdayEarnings", accountData.getYesterdayIncome());
			values.put("totalGoldStock", accountData.getTotalGoldAccount());
			values.put("cashBalance", accountData.getMoneyAccount());
			values.put("monthEarnings", accountData.getMonthIncome());
			values.put("weekEarnings", accountData.getWeekIncome());
			values.put("totalEarnings", accountData.getTotalIncome());
			values.put("hunderEarnings", accountData.getHundredIncome());
			values.put("regularGold", accountData.getRegularGoldAccount());
			values.put("currentGold", accountData.getCurrentGoldAccount());
			SQLiteDatabase db = this.getWritableDatabase();
	        long result = db.insert(TAB_ACCOUNT_NAME, null, values);
	        // Closing after each write means the next getWritableDatabase call opens the file
	        // again.
	        db.close();
	        return result;
		}
	}
	
	/**
	 * Overwrites every account column of each row whose userName matches and returns how many rows
	 * changed; 0 means no row exists yet, and insertUserAccount is needed instead.
	 */
	public long updateUserAccount(String userName,AccountInfoBean.AccountData accountData){
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		values.put("yesterdayEarnings", accountData.getYesterdayIncome());
		values.put("totalGoldStock", accountData.getTotalGoldAccount());
		values.put("cashBalance", accountData.getMoneyAccount());
		values.put("monthEarnings", accountData.getMonthIncome());
		values.put("weekEarnings", accountData.getWeekIncome());
		values.put("totalEarnings", accountData.getTotalIncome());
		values.put("hunderEarnings", accountData.getHundredIncome());
		values.put("regularGold", accountData.getRegularGoldAccount());
		values.put("currentGold", accountData.getCurrentGoldAccount());
		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.update(TAB_ACCOUNT_NAME, values, "userName = ?", new String[]{userName});
		db.close();         
		return result;
	}
	
	/**
	 * Adds a user row even when one with the same name already exists; returns the new row id, or
	 * -1 on failure.
	 */
	public long insertUser(LoginBean.User user){
		ContentValues values = new ContentValues();
		values.put("userId", user.getId());
		values.put("userName", user.getUserName());
		values.put("openState", user.getOpenState());
		values.put("headPic", user.getHeadPic());
		values.put("buyId", user.getBuyId());
		values.put("authState", user.getAuthState());
		SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(TAB_USER_NAME, null, values);
        db.close();
        return result;
	}
	
	/**
	 * whereArgs must hold exactly one value, the userName to match. The userName taken from user
	 * is written too, so a different name there renames the matched rows.
	 */
	public int updateUser(LoginBean.User user, String[] whereArgs){
		ContentValues values = new ContentValues();
		values.put("userId", user.getId());
		values.put("userName", user.getUserName());
		values.put("openState", user.getOpenState());
		values.put("headPic", user.getHeadPic());
		values.put("buyId", user.getBuyId());
		values.put("authState", user.getAuthState());
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.update(TAB_USER_NAME, values, "userName = ?", whereArgs);
		db.close();
		return result;
	}
	
	public String queryAuthState(String userName) {
		return baseQuery(userNameCondition, userName, TAB_USER_NAME, "authState");
	}

	public String queryHeadPic(String userName) {
		return baseQuery(userNameCondition, userName, TAB_USER_NAME, "headPic");
	}
	
	public String queryOpenState(String userName) {
		return baseQuery(userNameCondition, userName, TAB_USER_NAME, "openState");
	}
	
	/**
	 * Same lookup as queryUID(String), except that the caller supplies the bind-argument array
	 * directly; returns an empty string when no user matches.
	 */
	public String queryUID(String []whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select userId from UserTab" + " where userName = ?", whereArgs);
		String result = "";
        if(cursor.moveToFirst()){
        	int columnIndex = cursor.getColumnIndex("userId");
        	result = cursor.getString(columnIndex); 
        }
        cursor.close();
        db.close();
        return result;
	}
	
	/**
	 * Reads userId with its own query rather than through baseQuery; an unknown name gives an
	 * empty string.
	 */
	public String queryUID(String userName) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select userId from UserTab" + " where userName = ?", new String[]{userName});
		String result = "";
        if(cursor.moveToFirst()){
        	int columnIndex = cursor.getColumnIndex("userId");
        	result = cursor.getString(columnIndex); 
        }
        cursor.close();
        db.close();
        return result;
	}
	
	public String queryCashAccount(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "cashBalance");
	}
	
	public String queryYesterdayEarnings(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "yesterdayEarnings");
	}
	
	public String queryGoldAccount(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "totalGoldStock");
	}
	
	public String queryHunderGramEarnings(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "hunderEarnings");
	}
	
	public String queryTotalEarnings(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "totalEarnings");
	}

	public String queryWeekEarnings(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "weekEarnings");
	}

	public String queryMonthEarnings(String userName) {
		return baseQuery(userNameCondition, userName,TAB_ACCOUNT_NAME, "monthEarnings");
	}

	
	/**
	 * Builds "select <column> from <table> where userName = ?" and binds params to the
	 * placeholder. Column and table names come only from this class's callers, while the name
	 * value is bound rather than concatenated. Returns the first row's value, or an empty string
	 * when nothing matches.
	 */
	private String baseQuery(String condition, String params, String tabName, String column) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select " + column + " from "+tabName + condition, new String[]{params});
		String result = "";
        if(cursor.moveToFirst()){
        	int columnIndex = cursor.getColumnIndex(column);
        	result = cursor.getString(columnIndex); 
        }
        cursor.close();
        db.close();
        return result;
	}
	
	/**
	 * Removes matching rows from the user table only, leaving any AccountTab rows for that name in
	 * place; returns the number of rows deleted.
	 */
	public int delete(String[] whereArgs) {	
		SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(TAB_USER_NAME, "userName = ?", whereArgs);
        db.close();
        return result;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	

}
