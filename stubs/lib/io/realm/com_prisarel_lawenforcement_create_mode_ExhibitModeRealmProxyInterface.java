// Stand-in for the interface Realm's annotation processor generates for ExhibitMode
// (Realm's native library and processor aren't used here): the model's field accessors.
package io.realm;

public interface com_prisarel_lawenforcement_create_mode_ExhibitModeRealmProxyInterface {
	String realmGet$id();

	void realmSet$id(String value);

	String realmGet$netId();

	void realmSet$netId(String value);

	String realmGet$recordId();

	void realmSet$recordId(String value);

	String realmGet$exhibitName();

	void realmSet$exhibitName(String value);

	String realmGet$exhibitSpecification();

	void realmSet$exhibitSpecification(String value);

	String realmGet$exhibitQuantity();

	void realmSet$exhibitQuantity(String value);

	String realmGet$exhibitType();

	void realmSet$exhibitType(String value);

	String realmGet$exhibitAddress();

	void realmSet$exhibitAddress(String value);

	String realmGet$exhibitPrice();

	void realmSet$exhibitPrice(String value);

	long realmGet$exhibitTime();

	void realmSet$exhibitTime(long value);

	boolean realmGet$uploaded();

	void realmSet$uploaded(boolean value);
}
