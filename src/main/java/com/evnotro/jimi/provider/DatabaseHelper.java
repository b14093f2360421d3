/*
 * Creates and migrates the app's local SQLite database, which holds five tables: messages, user,
 * session, topic and multichat. onCreate builds one CREATE TABLE IF NOT EXISTS statement per table
 * and runs them in turn. onUpgrade either drops every table or adds a single column, depending on
 * the stored version, and then calls onCreate. Because every statement uses IF NOT EXISTS, that
 * final onCreate recreates only the tables that are missing and leaves existing ones and their
 * rows alone. JimiProvider holds the only instance and opens the database through it.
 */
package com.evnotro.jimi.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnotro.jimi.utils.Logger;

/**
 * Package-private, so only classes in this package can open the database through it.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	
	DatabaseHelper(Context context) {
		// The stored schema version is compared with 6 when the database is first opened; a lower
		// stored version makes SQLiteOpenHelper call onUpgrade before any query runs.
		super(context, "Jimi.db", null, 6);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		Logger.db().i("JimiProvider", "Create database with table "+ "messages" + " and"+ "user");
		StringBuilder queryMessage = new StringBuilder();
		StringBuilder queryUser = new StringBuilder();
		StringBuilder querySession = new StringBuilder();
		StringBuilder queryMultichat = new StringBuilder();
		StringBuilder queryTopic = new StringBuilder();
		// Each table's integer primary key is SQLite's rowid alias, so inserts that omit the id
		// get the next free value. That value is what the provider appends to the returned row
		// URI.
		queryMessage.append("CREATE TABLE IF NOT EXISTS ");
		queryMessage.append("messages").append(" (");
		queryMessage.append("m_id").append(" INTEGER PRIMARY KEY,");
		queryMessage.append("m_action").append(" INTEGER,");
		// SQLite picks column affinity from the declared type text. VACHAR contains "CHAR", so it
		// gets TEXT affinity. LONG matches no rule, so it gets NUMERIC affinity. FLOAT contains
		// "FLOA", so it gets REAL affinity.
		queryMessage.append("m_myjid").append(" VACHAR,");
		queryMessage.append("m_jid").append(" VACHAR,");
		queryMessage.append("m_body").append(" TEXT,");
		queryMessage.append("m_time").append(" LONG");
		queryMessage.append(");");
		database.execSQL(queryMessage.toString());
		queryUser.append("CREATE TABLE IF NOT EXISTS ");
		queryUser.append("user").append(" (");
		queryUser.append("u_id").append(" INTEGER PRIMARY KEY,");
		queryUser.append("u_myjid").append(" VACHAR,");
		queryUser.append("u_jid").append(" VACHAR,");
		queryUser.append("u_status").append(" INTEGER,");
		queryUser.append("u_updatetime").append(" LONG,");
		queryUser.append("u_nick").append(" VACHAR,");
		queryUser.append("u_email").append(" VACHAR,");
		queryUser.append("u_gender").append(" VACHAR,");
		queryUser.append("u_portrait").append(" VACHAR,");
		queryUser.append("u_signature").append(" VACHAR,");
		queryUser.append("u_resource").append(" VACHAR,");
		queryUser.append("u_latitude").append(" VACHAR,");
		queryUser.append("u_longitude").append(" VACHAR,");
		queryUser.append("u_relation").append(" INTEGER,");
		queryUser.append("u_blocked").append(" INTEGER,");
		queryUser.append("u_distance").append(" FLOAT");		
		queryUser.append(");");
		database.execSQL(queryUser.toString());
		querySession.append("CREATE TABLE IF NOT EXISTS ");
		querySession.append("session").append(" (");
		querySession.append("s_id").append(" INTEGER PRIMARY KEY,");
		querySession.append("s_myjid").append(" VACHAR,");
		querySession.append("s_jid").append(" VACHAR,");
		querySession.append("s_lastmsgid").append(" INTEGER,");
		querySession.append("s_unread").append(" INTEGER");
		// The DEFAULT 0 belongs to s_unread, so a session inserted without that column starts with
		// zero unread messages.
		querySession.append(" DEFAULT 0);");
		database.execSQL(querySession.toString());
		queryTopic.append("CREATE TABLE IF NOT EXISTS ");
		queryTopic.append("topic").append(" (");
		queryTopic.append("t_id").append(" INTEGER PRIMARY KEY,");
		queryTopic.append("t_myjid").append(" VACHAR,");
		queryTopic.append("t_roomid").append(" VACHAR,");
		queryTopic.append("t_creatorjid").append(" VACHAR,");
		queryTopic.append("t_createtime").append(" LONG,");
		queryTopic.append("t_largeimage").append(" VACHAR,");
		queryTopic.append("t_smallimage").append(" VACHAR,");
		queryTopic.append("t_lat").append(" VACHAR,");
		queryTopic.append("t_lng").append(" VACHAR,");
		queryTopic.append("t_intro").append(" VACHAR,");
		queryTopic.append("t_type").append(" VACHAR,");
		queryTopic.append("t_property").append(" VACHAR,");
		queryTopic.append("t_distance").append(" FLOAT,");
		queryTopic.append("t_usercount").append(" INTEGER");
		queryTopic.append(" DEFAULT 0,");
		queryTopic.append("t_unread").append(" INTEGER");
		queryTopic.append(" DEFAULT 0");
		queryTopic.append(");");
		database.execSQL(queryTopic.toString());
		queryMultichat.append("CREATE TABLE IF NOT EXISTS ");
		queryMultichat.append("multichat").append(" (");
		queryMultichat.append("r_id").append(" INTEGER PRIMARY KEY,");
		queryMultichat.append("r_roomid").append(" VACHAR,");
		queryMultichat.append("r_jid").append(" VACHAR,");
		queryMultichat.append("r_type").append(" INTEGER");
		queryMultichat.append(" DEFAULT 1");
		queryMultichat.append(");");
		database.execSQL(queryMultichat.toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Logger.db().w(
				"JimiProvider",
				"Upgrading database from version " + oldVersion
						+ " to " + newVersion);
		// Any database older than version 5 loses all its rows. The tables are dropped here and
		// recreated empty by the onCreate call at the end.
		if(oldVersion<5){
			database.execSQL("DROP TABLE IF EXISTS messages");
			database.execSQL("DROP TABLE IF EXISTS user");
			database.execSQL("DROP TABLE IF EXISTS session");
			database.execSQL("DROP TABLE IF EXISTS topic");
			database.execSQL("DROP TABLE IF EXISTS multichat");
		} else if(oldVersion == 5){
			// A version 5 database keeps its data and only gains the t_property column that the
			// current topic schema declares.
			database.execSQL("ALTER TABLE topic add column t_property VACHAR");
		}
		// Runs for every upgrade path. After the drops it rebuilds all five tables; after the
		// ALTER it is a no-op, because every table already exists.
		onCreate(database);
	}
}
