/*
 * Declares data access for DatabaseObject subtypes where each call names the concrete class. It
 * covers lookup by id, save, delete by id and building a Query.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.database.objects.DatabaseObject;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

public interface SimpleDao<ObjectBase extends DatabaseObject> {

    <Type extends ObjectBase> Maybe<Type> get(String id, Class<Type> typeClass);

    <Type extends ObjectBase> Single<Type> save(Type object);

    <Type extends ObjectBase> Completable delete(String id,Class<Type> typeClass);

    <Type extends ObjectBase> Query<Type> query(Class<Type> typeClass);

}
