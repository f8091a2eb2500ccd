/*
 * Stored record type that adds one public user string to DatabaseObject.
 */
package de.zenbenex.twitch.database.objects;

import de.zenbenex.database.objects.DatabaseObject;

public class UserDatabaseObject extends DatabaseObject {

    public String user;

}
