/*
 * Minimal persistable type for DAO tests, adding one string field to UserDatabaseObject.
 */
package de.zenbenex.twitch.database.objects;

public class TestObject extends UserDatabaseObject {
    public String authToken;
}
