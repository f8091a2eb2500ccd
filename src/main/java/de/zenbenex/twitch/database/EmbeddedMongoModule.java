/*
 * Guice module that binds one Morphia Datastore backed by an in-memory Fongo server rather than a
 * real MongoDB, so stored data lasts only for the process.
 */
package de.zenbenex.twitch.database;

import com.github.fakemongo.Fongo;
import com.google.inject.AbstractModule;
import com.mongodb.MongoClient;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;

@Deprecated
public class EmbeddedMongoModule extends AbstractModule {

    @Override
    protected void configure() {
        Fongo fongo = new Fongo("mongo server 1");
        MongoClient mongo = fongo.getMongo();
        Datastore datastore = new Morphia().createDatastore(mongo, "in-memory");
        // Every injection of Datastore gets this same instance.
        bind(Datastore.class).toInstance(datastore);
    }
}
