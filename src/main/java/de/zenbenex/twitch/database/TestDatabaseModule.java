/*
 * Guice module that binds one Morphia Datastore over an in-memory Fongo MongoDB, so tests
 * injecting Datastore share a database named test-db without a running server.
 */
package de.zenbenex.twitch.database;

import com.github.fakemongo.Fongo;
import com.google.inject.AbstractModule;
import com.mongodb.MongoClient;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;

public class TestDatabaseModule extends AbstractModule {
    @Override
    protected void configure() {
        Fongo fongo = new Fongo("mongo server 1");
        MongoClient mongo = fongo.getMongo();
        Datastore datastore = new Morphia().createDatastore(mongo, "test-db");
        bind(Datastore.class).toInstance(datastore);
    }

}
