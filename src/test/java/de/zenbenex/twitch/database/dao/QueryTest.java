/*
 * TestNG tests for Query against the in-memory datastore from TestDatabaseModule. Each test saves
 * TestObject documents directly through the Datastore, builds a Query with queryProvider and
 * blocks on the returned RxJava result. Subclasses can override queryProvider to rerun every test
 * here against Query objects they create.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.twitch.database.TestDatabaseModule;
import de.zenbenex.twitch.database.objects.TestObject;

import io.reactivex.Maybe;

import java.util.List;

import javax.inject.Inject;

import org.mongodb.morphia.Datastore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Guice;
import org.testng.annotations.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@Guice(modules = TestDatabaseModule.class)
public class QueryTest {

    private static final Logger log = LoggerFactory.getLogger(QueryTest.class);

    @Inject
    private Datastore datastore;

    /**
     * Runs before every test method so results depend only on what that method saved; otherwise
     * documents from earlier methods would appear and break containsOnly.
     */
    @BeforeMethod
    public void cleanup() {
        datastore.getDB().dropDatabase();
    }

    @Test(timeOut = 30000)
    public void testSimpleQuery() throws Exception {
        log.info("testSimpleQuery");
        TestObject user1 = new TestObject();
        user1.authToken = "bla";
        TestObject user2 = new TestObject();
        user2.authToken = "authToken";
        datastore.save(user1);
        datastore.save(user2);

        Query<TestObject> query = queryProvider();
        // Only user2 has authToken equal to "authToken", so the EQ filter must leave out user1,
        // whose token is "bla".
        query.with("authToken", Query.Operation.EQ, "authToken");

        List<TestObject> queryList = query.query().blockingGet();

        assertThat(queryList).usingFieldByFieldElementComparator().containsOnly(user2);
    }

    @Test(timeOut = 30000)
    public void testLimitQuery() throws Exception {
        log.info("testLimitQuery");
        TestObject user1 = new TestObject();
        TestObject user2 = new TestObject();
        TestObject user3 = new TestObject();
        datastore.save(user1);
        datastore.save(user2);
        datastore.save(user3);

        Query<TestObject> query = queryProvider();
        query.limit(2);

        List<TestObject> queryList = query.query().blockingGet();

        // Expects the first two documents in save order, so this relies on the store returning
        // them in insertion order when the limit is 2 of 3.
        assertThat(queryList).usingFieldByFieldElementComparator().containsOnly(user1, user2);
    }

    @Test
    public void testFind_existing() throws Exception {
        log.info("testFind_existing");
        TestObject user1 = new TestObject();
        datastore.save(user1);

        Query<TestObject> query = queryProvider();
        TestObject found = query.find().blockingGet();

        assertThat(found).isNotNull();
    }

    @Test
    public void testFind_notExisting() throws Exception {
        log.info("testFind_notExisting");
        Query<TestObject> query = queryProvider();
        // On an empty database find completes without a value; switchIfEmpty turns that into an
        // error, so blockingGet throws instead of returning null.
        Maybe<TestObject> notFindable = query.find().switchIfEmpty(Maybe.error(IllegalStateException::new));

        assertThatThrownBy(notFindable::blockingGet).isInstanceOf(IllegalStateException.class);
    }

    /**
     * Hook overridden by TypeDaoTest so the same tests cover the Query that TypeDao builds.
     */
    protected Query<TestObject> queryProvider() {
        return new Query<>(TestObject.class, datastore);
    }
}
