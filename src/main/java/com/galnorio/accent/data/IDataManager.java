/*
 * Merges the database and preference contracts into one type for AppDataManager.
 */
package com.galnorio.accent.data;

import com.galnorio.accent.data.db.IDbHelper;
import com.galnorio.accent.data.prefs.IPreferencesHelper;

public interface IDataManager extends IDbHelper, IPreferencesHelper {
}
