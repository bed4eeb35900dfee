// Stand-in for the SmartFox 2X client API: a keyed data object sent to and from the server.
package com.smartfoxserver.v2.entities.data;

public interface ISFSObject {

	boolean containsKey(String key);

	void putUtfString(String key, String value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putBool(String key, boolean value);

	void putByteArray(String key, byte[] value);

	void putSFSObject(String key, ISFSObject value);

	String getUtfString(String key);

	Integer getInt(String key);

	Long getLong(String key);

	Boolean getBool(String key);

	byte[] getByteArray(String key);

	ISFSObject getSFSObject(String key);
}
