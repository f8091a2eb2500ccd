/*
 * Adapts a BaseDao to SimpleTypeDao by fixing the entity class once, at injection. Each method
 * forwards to the matching BaseDao call and supplies the stored class where that call needs one.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.twitch.database.objects.DatabaseObject;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Named;

public class TypeDao<Type extends DatabaseObject> implements SimpleTypeDao<Type> {

    /**
     * Qualifier name that selects the Class binding injected into typeClass.
     */
    public static final String NAMED_TYPE_INJECT_PARAM = "NAMED_TYPE_INJECT_PARAM";

    private final BaseDao baseDao;
    private final Class<Type> typeClass;

    @Inject
    public TypeDao(BaseDao baseDao,
                   @Named(NAMED_TYPE_INJECT_PARAM)  Class<Type> typeClass) {
        this.baseDao = baseDao;
        this.typeClass = typeClass;
    }

    @Override
    public Maybe<Type> get(String id) {
        return this.baseDao.get(id, this.typeClass);
    }

    @Override
    public <MType extends Type> Single<MType> save(MType object) {
        return this.baseDao.save(object);
    }

    @Override
    public Completable delete(String id) {
        return this.baseDao.delete(id, this.typeClass);
    }

    @Override
    public Query<Type> query() {
        return this.baseDao.query(this.typeClass);
    }

}
