/*
 * Deletes the legacy account database file from the app's private databases directory if it
 * exists, and swallows any error raised along the way.
 */
package com.evvenia.gup.common;

import android.content.Context;

import java.io.File;

public class GiantAccountUtil {
	
	/**
	 * 此方法删除老的GiantDB
	 * @param context
	 */
	public static void deleteOLDDB(Context context){
		try{
			String database_path = "/data/data/" + context.getPackageName() + "/databases/giant_account.db";
			File old = new File(database_path);
			if(old.exists()){
				old.delete();
			}

		}catch (Throwable e){

		}
	}
}
