/*
 * Wraps one SharedPreferences file behind typed getters and putters, keeping a single static
 * instance that loadStorage reuses while the storage name stays the same. Puts collect in one
 * cached Editor and reach storage only when apply, commit or clearAndCommit runs.
 */
package com.velsalor.beapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>存储管理,统一管理存储文件与数据</p>
 */
public class StorageManager
{
    
    /**
     * Holds only the last loaded storage; loading another name replaces it.
     */
    static StorageManager      _storageManager;
    final Context              _context;
    final String               _storage_name;
    final int                  _mode;
    SharedPreferences          _sharedPreferences;
    SharedPreferences.Editor   _editor;
    
    
    private StorageManager(Context context, String storage_name, int mode)
    {
        _context = context;
        _storage_name = storage_name;
        _mode = mode;
        if(_sharedPreferences == null)
        {
            _sharedPreferences = context.getSharedPreferences(storage_name, mode);
        }
    }
    
    private SharedPreferences getSharedPreferences()
    {
        if(_sharedPreferences == null)
        {
            _sharedPreferences = _context.getSharedPreferences(_storage_name, _mode);
        }
        return _sharedPreferences;
    }
    
    /**
     * The same Editor is reused, so puts accumulate across calls, and reads through
     * getSharedPreferences do not see them until apply or commit.
     */
    private SharedPreferences.Editor getEditor()
    {
        if(_editor == null)
        {
            _editor = getSharedPreferences().edit();
        }
        return _editor;
    }
    
    public static StorageManager loadStorage(Context context, String storage_name, int mode)
    {
        // A call with the same name returns the existing instance and ignores the new context and
        // mode.
        if(_storageManager == null || !_storageManager._storage_name.equals(storage_name))
        {
            _storageManager = new StorageManager(context, storage_name, mode);
        }
        return _storageManager;
    }
    
    public String getString(String key, String default_value)
    {
        return getSharedPreferences().getString(key, default_value);
    }
    
    public long getLong(String key, long default_value)
    {
        return getSharedPreferences().getLong(key, default_value);
    }
    
    public int getInt(String key, int default_value)
    {
        return getSharedPreferences().getInt(key, default_value);
    }
    
    public void putString(String key, String value)
    {
        getEditor().putString(key, value);
    }
    
    public void putLong(String key, long value)
    {
        getEditor().putLong(key, value);
    }
    
    public void putInt(String key, int value)
    {
        getEditor().putInt(key, value);
    }
    
    /**
     * apply writes to disk in the background while commit writes before returning; commit's
     * success flag is dropped here.
     */
    public void apply()
    {
        getEditor().apply();
    }
    
    public void commit()
    {
        getEditor().commit();
    }
    
    /**
     * By Editor rules a pending clear runs before the puts when committed, so puts made before or
     * after clear survive it, here and in clearAndCommit.
     */
    public void clear()
    {
        getEditor().clear();
    }
    
    public void clearAndCommit()
    {
        getEditor().clear();
        getEditor().commit();
    }
}
