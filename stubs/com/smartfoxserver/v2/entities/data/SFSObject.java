// Stand-in for the SmartFox 2X client API: an ISFSObject kept in a map (no wire format, nothing is
// serialised). A getter returns null for a key that is absent.
package com.smartfoxserver.v2.entities.data;

import java.util.HashMap;
import java.util.Map;

public class SFSObject implements ISFSObject {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public void putUtfString(String key, String value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putBool(String key, boolean value) {
		values.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		values.put(key, value);
	}

	public void putSFSObject(String key, ISFSObject value) {
		values.put(key, value);
	}

	public String getUtfString(String key) {
		return (String) values.get(key);
	}

	public Integer getInt(String key) {
		return (Integer) values.get(key);
	}

	public Long getLong(String key) {
		return (Long) values.get(key);
	}

	public Boolean getBool(String key) {
		return (Boolean) values.get(key);
	}

	public byte[] getByteArray(String key) {
		return (byte[]) values.get(key);
	}

	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) values.get(key);
	}
}
