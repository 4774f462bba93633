// Stand-in for the interface Realm's annotation processor generates for EvidenceMode
// (Realm's native library and processor aren't used here): the model's field accessors.
package io.realm;

public interface com_prisarel_lawenforcement_create_mode_EvidenceModeRealmProxyInterface {
	String realmGet$id();

	void realmSet$id(String value);

	String realmGet$netId();

	void realmSet$netId(String value);

	String realmGet$recordId();

	void realmSet$recordId(String value);

	String realmGet$evidenceName();

	void realmSet$evidenceName(String value);

	String realmGet$attachmentPath();

	void realmSet$attachmentPath(String value);

	long realmGet$evidenceTime();

	void realmSet$evidenceTime(long value);

	boolean realmGet$uploaded();

	void realmSet$uploaded(boolean value);
}
