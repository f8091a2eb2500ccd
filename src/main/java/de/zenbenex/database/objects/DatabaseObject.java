/*
 * Base Morphia entity supplying a string id and an optimistic-locking version field.
 */
package de.zenbenex.database.objects;

import org.bson.types.ObjectId;
import org.mongodb.morphia.annotations.Id;
import org.mongodb.morphia.annotations.Version;

public class DatabaseObject {

    /**
     * Each new instance gets a fresh ObjectId string before it is ever saved.
     */
    @Id
    public String id = (new ObjectId()).toString();

    @Version
    public long version;

}
