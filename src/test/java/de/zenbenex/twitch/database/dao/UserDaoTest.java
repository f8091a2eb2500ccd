/*
 * Tests that UserDao scopes stored objects to one user id. Before each method two fresh user ids
 * are generated, and two UserDao instances, one per user, share a single BaseDao over the
 * in-memory datastore. Each test saves, reads or deletes through one DAO and checks with blocking
 * RxJava calls what that DAO or the other user's DAO sees. The database is not cleared here, so
 * the fresh ids keep objects saved in earlier methods tied to other users.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.twitch.database.TestDatabaseModule;
import de.zenbenex.twitch.database.objects.TestObject;

import javax.inject.Inject;

import org.bson.types.ObjectId;
import org.mongodb.morphia.Datastore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Guice;
import org.testng.annotations.Test;

import static org.assertj.core.api.Assertions.assertThat;

@Guice(modules = TestDatabaseModule.class)
public class UserDaoTest {

    private static final Logger log = LoggerFactory.getLogger(UserDaoTest.class);

    @Inject
    private Datastore datastore;

    private String userA;
    private String userB;

    private UserDao userADao;
    private UserDao userBDao;

    @BeforeMethod
    public void setup() {
        userA = new ObjectId().toString();
        userB = new ObjectId().toString();

        BaseDao baseDao = new BaseDao(datastore);
        userADao = new UserDao(baseDao, userA);
        userBDao = new UserDao(baseDao, userB);
    }

    @Test(timeOut = 30000)
    public void testSave_own() throws Exception {
        log.info("testSave_own");
        TestObject object = new TestObject();

        // Save stamps the DAO's own user id onto the object and emits the stored object.
        TestObject saved = userADao.save(object).blockingGet();

        assertThat(saved.user).isEqualTo(userA);
    }

    @Test
    public void testSave_doNotOverwriteDifferentUser() throws Exception {
        log.info("testSave_doNotOverwriteDifferentUser");
        TestObject object = new TestObject();

        TestObject object2 = userBDao.save(object).blockingGet();

        // User A saves the object B already stored. A's result carries A's id, while B's copy
        // under the original id must still hold user B, so the save may not overwrite another
        // user's document.
        TestObject saved = userADao.save(object2).blockingGet();

        assertThat(saved.user).isEqualTo(userA);

        TestObject bObject = userBDao.get(object.id, TestObject.class).blockingGet();
        assertThat(bObject.user).isEqualTo(userB);
    }

    @Test(timeOut = 30000)
    public void testSave_differentUser() throws Exception {
        log.info("testSave_differentUser");
        TestObject object = new TestObject();
        // A preset user value is replaced by the saving DAO's user, as the assertion below checks.
        object.user = userB;

        TestObject saved = userADao.save(object).blockingGet();

        assertThat(saved.user).isEqualTo(userA);
    }

    @Test(timeOut = 30000)
    public void testGet_own() throws Exception {
        log.info("testGet_own");

        TestObject object = new TestObject();
        userADao.save(object).blockingGet();

        TestObject saved = userADao.get(object.id, TestObject.class).blockingGet();
        // A second get checks that the Maybe emits a value rather than completing empty.
        Boolean isEmpty = userADao.get(object.id, TestObject.class).isEmpty().blockingGet();

        assertThat(saved.user).isEqualTo(userA);
        assertThat(isEmpty).isFalse();
    }

    @Test(timeOut = 30000)
    public void testGet_notExisting() throws Exception {
        log.info("testGet_notExisting");

        // An id with no stored document, here not even in ObjectId form, yields an empty Maybe
        // rather than an error, since an error would make blockingGet throw.
        Boolean isEmpty = userADao.get("something", TestObject.class).isEmpty().blockingGet();

        assertThat(isEmpty).isTrue();
    }

    @Test(timeOut = 30000)
    public void testGet_differentUser() throws Exception {
        log.info("testGet_differentUser");
        TestObject object = new TestObject();
        userADao.save(object).blockingGet();

        // B asks for A's object by its real id and must see nothing.
        Boolean isEmpty = userBDao.get(object.id, TestObject.class).isEmpty().blockingGet();

        assertThat(isEmpty).isTrue();
    }

    @Test(timeOut = 30000)
    public void testDelete_own() throws Exception {
        log.info("testDelete_own");
        TestObject object = new TestObject();
        userADao.save(object).blockingGet();

        userADao.delete(object.id, TestObject.class).blockingAwait();
        Boolean isEmpty = userADao.get(object.id, TestObject.class).isEmpty().blockingGet();

        assertThat(isEmpty).isTrue();
    }

    @Test(timeOut = 30000)
    public void testDelete_notExisting() throws Exception {
        log.info("testDelete_notExisting");
        // Deleting an unknown id completes normally; blockingAwait would throw if it signalled an
        // error.
        userADao.delete("something", TestObject.class).blockingAwait();
        Boolean isEmpty = userADao.get("something", TestObject.class).isEmpty().blockingGet();

        assertThat(isEmpty).isTrue();
    }

    @Test(timeOut = 30000)
    public void testDelete_differentUser() throws Exception {
        log.info("testDelete_differentUser");
        TestObject object = new TestObject();
        userADao.save(object).blockingGet();

        // B's delete of A's object must leave it in place, so A can still read it below.
        userBDao.delete(object.id, TestObject.class).blockingAwait();
        Boolean isEmpty = userADao.get(object.id, TestObject.class).isEmpty().blockingGet();

        assertThat(isEmpty).isFalse();
    }

}
