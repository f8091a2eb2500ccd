/*
 * Tests TypeDao, which wraps a BaseDao for one entity class, against the in-memory datastore. By
 * extending QueryTest it inherits every query test and runs them on Query objects from
 * typeDao.query(). A new TypeDao is built before each method. Save, get and delete results are
 * awaited with blocking calls and checked through the raw Datastore or through the DAO itself.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.twitch.database.TestDatabaseModule;
import de.zenbenex.twitch.database.objects.TestObject;

import javax.inject.Inject;

import org.mongodb.morphia.Datastore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Guice;
import org.testng.annotations.Test;

import static org.assertj.core.api.Assertions.assertThat;

@Guice(modules = TestDatabaseModule.class)
public class TypeDaoTest extends QueryTest {

    private static final Logger log = LoggerFactory.getLogger(TypeDaoTest.class);

    @Inject
    private Datastore datastore;

    private TypeDao<TestObject> typeDao;

    @BeforeMethod
    public void setup() {
        typeDao = new TypeDao<>(new BaseDao(datastore), TestObject.class);
    }

    @Test(timeOut = 30000)
    public void testSave() throws Exception {
        log.info("testSave_own");
        TestObject user1 = new TestObject();
        user1.authToken = "bla";

        typeDao.save(user1).blockingGet();

        // Reads back through the raw Datastore, bypassing TypeDao, using the id that save filled
        // into user1.
        TestObject saved = datastore.get(TestObject.class, user1.id);
        assertThat(saved).isNotNull();
        assertThat(saved.authToken).isEqualTo(user1.authToken);
    }

    @Test(timeOut = 30000)
    public void testGet() throws Exception {
        log.info("testGet");
        TestObject user1 = new TestObject();
        user1.authToken = "bla";

        typeDao.save(user1).blockingGet();
        TestObject saved = typeDao.get(user1.id).blockingGet();

        assertThat(saved.authToken).isEqualTo(user1.authToken);
    }

    @Test(timeOut = 30000)
    public void testDelete() throws Exception {
        log.info("testDelete");
        TestObject user1 = new TestObject();
        user1.authToken = "bla";

        typeDao.save(user1).blockingGet();
        typeDao.delete(user1.id).blockingAwait();

        // After delete, get completes empty instead of erroring, which isEmpty reports as true.
        Boolean notExisting = typeDao.get(user1.id).isEmpty().blockingGet();
        assertThat(notExisting).isTrue();
    }

    /**
     * Makes the inherited QueryTest cases exercise the Query built by TypeDao instead of a
     * directly constructed one.
     */
    @Override
    protected Query<TestObject> queryProvider() {
        return typeDao.query();
    }
}
