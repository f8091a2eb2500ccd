/*
 * Wraps a Morphia query and its paging options so callers can chain filters and then run them
 * asynchronously. `with` maps each Operation constant to the matching Morphia field criterion.
 * `limit` and `skip` go into FindOptions, while `order` goes onto the query itself. `query()`
 * fetches the matching list and the count on the io scheduler and pairs them into a QueryResult,
 * and `find()` narrows this to one item. Each builder call changes this instance and returns it,
 * so settings add up across calls.
 */
package de.zenbenex.twitch.database.dao;

import de.zenbenex.database.objects.QueryResult;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.query.FindOptions;

public class Query<Type> {

    private final org.mongodb.morphia.query.Query<Type> query;
    private final FindOptions options;

    protected Query(Class<Type> typeClass, Datastore datastore) {
        this.options = new FindOptions();
        this.query = datastore.createQuery(typeClass);
    }

    protected Query() {
        this.options = new FindOptions();
        this.query = null;
    }

    /**
     * The Operation's type parameter limits what value may be passed. An operation matching none
     * of the branches adds no criterion, and the same instance is still returned.
     */
    public <AllowedValueType> Query<Type> with(String field, Operation<AllowedValueType> operation,
                                               AllowedValueType value){
        if (operation == Operation.EQ) {
            query.field(field).equal(value);
        } else if (operation == Operation.NEQ) {
            query.field(field).notEqual(value);
        } else if (operation == Operation.GT) {
            query.field(field).greaterThan(value);
        } else if (operation == Operation.GEQ) {
            query.field(field).greaterThanOrEq(value);
        } else if (operation == Operation.LT) {
            query.field(field).lessThan(value);
        } else if (operation == Operation.LEQ) {
            query.field(field).lessThanOrEq(value);
        } else if (operation == Operation.EXISTS) {
            // Unboxes the flag: true requires the field to be present, false requires it to be
            // absent.
            if ((Boolean) value) {
                query.field(field).exists();
            } else {
                query.field(field).doesNotExist();
            }
        } else if (operation == Operation.IN) {
            // The Iterable operations cast the value to a raw Iterable before handing it to
            // Morphia.
            query.field(field).in((Iterable) value);
        } else if (operation == Operation.NOT_IN) {
            query.field(field).notIn((Iterable) value);
        } else if (operation == Operation.HAS) {
            query.field(field).hasThisOne(value);
        } else if (operation == Operation.HAS_ANY) {
            query.field(field).hasAnyOf((Iterable) value);
        } else if (operation == Operation.HAS_NONE) {
            query.field(field).hasNoneOf((Iterable) value);
        } else if (operation == Operation.HAS_ALL) {
            query.field(field).hasAllOf((Iterable) value);
        }
        return this;
    }

    /**
     * Stored only in FindOptions, so it affects the list fetch but not the count.
     */
    public Query<Type> limit(int limit) {
        this.options.limit(limit);
        return this;
    }

    public Query<Type> skip(int skip) {
        this.options.skip(skip);
        return this;
    }

    /**
     * The field string goes to Morphia unchanged.
     */
    public Query<Type> order(String field) {
        this.query.order(field);
        return this;
    }

    /**
     * zip pairs the list with the count. The count is taken without the FindOptions, so it covers
     * all matches rather than just the page. firstOrError turns the result into a Single, and both
     * database calls run again on the io scheduler each time it is subscribed.
     */
    public Single<QueryResult<Type>> query() {
        return Observable.zip(
                Observable.fromCallable(() -> this.query.asList(this.options)),
                Observable.fromCallable(this.query::count),
                QueryResult::new
        )
        .firstOrError()
        .subscribeOn(Schedulers.io());
    }

    /**
     * Sets the limit to 1 on this instance for good, then emits the first entry or completes empty
     * when nothing matched.
     */
    public Maybe<Type> find() {
        this.limit(1);
        return this.query().flatMapMaybe(results -> {
            if(results.isEmpty()) {
                return Maybe.empty();
            } else {
                return Maybe.just(results.get(0));
            }
        });
    }

    /**
     * Typed tokens compared by identity in `with`. Because the constructor is private, only these
     * constants exist.
     */
    public static class Operation<AllowedValueType> {

        public static final Operation<Object> EQ = new Operation<>();
        public static final Operation<Object> NEQ = new Operation<>();
        public static final Operation<Comparable> GT = new Operation<>();
        public static final Operation<Comparable> GEQ = new Operation<>();
        public static final Operation<Comparable> LT = new Operation<>();
        public static final Operation<Comparable> LEQ = new Operation<>();
        public static final Operation<Boolean> EXISTS = new Operation<>();
        public static final Operation<Iterable> IN = new Operation<>();
        public static final Operation<Iterable> NOT_IN = new Operation<>();
        public static final Operation<Object> HAS = new Operation<>();
        public static final Operation<Iterable> HAS_ANY = new Operation<>();
        public static final Operation<Iterable> HAS_NONE = new Operation<>();
        public static final Operation<Iterable> HAS_ALL = new Operation<>();

        private Operation() {}

    }

}
