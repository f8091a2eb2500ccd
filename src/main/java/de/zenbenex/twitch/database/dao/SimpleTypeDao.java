/*
 * Offers the same operations as SimpleDao, but get, delete and query take no class argument.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.database.objects.DatabaseObject;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

public interface SimpleTypeDao<ObjectBase extends DatabaseObject> {

    <Type extends ObjectBase> Maybe<Type> get(String id);

    <Type extends ObjectBase> Single<Type> save(Type object);

    Completable delete(String id);

    <Type extends ObjectBase> Query<Type> query();

}
